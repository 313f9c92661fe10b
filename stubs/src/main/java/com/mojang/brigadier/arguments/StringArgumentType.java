// Stand-in for Brigadier's StringArgumentType: one word taken as it is.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    /**
     * Any word passes here, while Brigadier's word() accepts only unquoted-string characters.
     */
    public static ArgumentType<String> word() { return word -> word; }

    public static String getString(CommandContext<?> context, String name) { return (String) context.arguments().get(name); }
}
