// Stand-in for Minecraft's Formatting (class_124): the chat colours (RGB, -1 for none) and styles the mods use.
package net.minecraft;

public enum class_124 {
    field_1060("GREEN", 0x55FF55), field_1061("RED", 0xFF5555), field_1079("DARK_RED", 0xAA0000), field_1067("BOLD", -1),
    field_1054("YELLOW", 0xFFFF55), field_1080("GRAY", 0xAAAAAA), field_1063("DARK_GRAY", 0x555555),
    field_1075("AQUA", 0x55FFFF), field_1077("DARK_GREEN", 0x00AA00), field_1068("WHITE", 0xFFFFFF);

    private final String label;
    public final int color;

    class_124(String label, int color) { this.label = label; this.color = color; }

    /**
     * Prints the label here, while Minecraft's Formatting prints its section-sign code.
     */
    @Override public String toString() { return label; }
}
