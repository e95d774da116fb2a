// Stand-in for Brigadier's node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    protected Predicate<S> requirement = s -> true;
    protected Command<S> command;
    protected CommandNode<S> redirect;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /**
     * Here then and redirect never check each other, unlike Brigadier, which throws when one
     * builder gets both.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }

    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

    public T redirect(CommandNode<S> target) { this.redirect = target; return getThis(); }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> child : children) node.addChild(child.build());
        return node;
    }
}
