// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs an input line against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** host: splits the input on spaces, walks the nodes and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S>> children = roots;
        ArgumentBuilder<S> node = null;
        // Splitting on spaces means no argument can contain a space in this stub, unlike
        // Brigadier's quoted and greedy string arguments.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : children) {
                if (child.getType() == null ? child.getName().equals(word) : child.getType().accepts(word)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            // This stub stops with its own permission message, whereas Brigadier skips nodes the
            // source cannot use, so such input fails as unknown or incorrect.
            if (!next.getRequirement().test(source)) {
                throw new CommandSyntaxException("You do not have permission to use this command: " + input);
            }
            if (next.getType() != null) {
                arguments.put(next.getName(), next.getType().parse(word));
            }
            node = next;
            children = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
