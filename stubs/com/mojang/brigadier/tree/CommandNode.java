// Stand-in for Brigadier's command node: a literal (type null) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final CommandNode<S> redirect;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    /**
     * Appends even when a child of that name exists, unlike Brigadier, which merges the new node
     * into the old one.
     */
    public void addChild(CommandNode<S> node) { children.add(node); }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Predicate<S> getRequirement() { return requirement; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRedirect() { return redirect; }
    public Collection<CommandNode<S>> getChildren() { return children; }
}
