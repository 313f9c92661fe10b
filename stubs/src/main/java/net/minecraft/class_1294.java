// Stand-in for Minecraft's StatusEffects (class_1294): the one effect the mods check, invisibility.
package net.minecraft;

public final class class_1294 {
    public static final class_1294 field_5905 = new class_1294();
}
