// Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mods play, named by their fields.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_14793 = entry("field_14793"), field_14622 = entry("field_14622"), field_15015 = entry("field_15015");
    public static final class_3414 field_14627 = new class_3414("field_14627");

    private static class_6880<class_3414> entry(String name) { return new class_6880<>(new class_3414(name)); }
}
