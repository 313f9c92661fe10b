// Stand-in for Brigadier's CommandDispatcher: walks the registered tree word by word, literals before arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException unknown = new CommandSyntaxException("Unknown or incomplete command: " + input);
        // Words are split on runs of spaces, so nothing quoted is read as one word, unlike
        // Brigadier, which parses with a StringReader.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = node.children.get(word) instanceof LiteralArgumentBuilder ? node.children.get(word) : null;
            CommandSyntaxException refused = unknown;
            for (ArgumentBuilder<S, ?> child : node.children.values()) {
                if (next == null && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        arguments.put(argument.name, argument.type.parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        refused = e;
                    }
                }
            }
            if (next == null) throw refused;
            node = next;
        }
        if (node.command == null) throw unknown;
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
