// Stand-in for Brigadier's dispatcher: the command tree and the walk of a line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the line word by word from the root: a child whose requirement fails is skipped, an
     * argument is parsed, a redirect continues in its target's children; runs the last node's command.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (String word : line.trim().split(" +")) {
            if (node.getRedirect() != null) node = node.getRedirect();
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.getRequirement().test(source)) continue;
                if (child.getType() != null) context.arguments.put(child.getName(), child.getType().parse(word));
                else if (!child.getName().equals(word)) continue;
                next = child;
                break;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.getCommand().run(context);
    }
}
