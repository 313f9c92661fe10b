// Stand-in for Brigadier's ArgumentBuilder; here the builders are the command tree's nodes themselves.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    public Command<S> command;

    ArgumentBuilder(String name) { this.name = name; }

    /** A child of a name already present is merged into the one there. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> old = children.putIfAbsent(child.name, child);
        if (old != null) {
            child.children.values().forEach(old::then);
            if (child.command != null) old.command = child.command;
        }
        return (T) this;
    }

    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }
}
