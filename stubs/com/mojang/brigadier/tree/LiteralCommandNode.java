// Stand-in for Brigadier's literal node: matches its own name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

public final class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String name, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        super(name, null, requirement, command, redirect);
    }
}
