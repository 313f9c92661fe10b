// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its world, player, options and open screen.
package net.minecraft;

import java.io.File;
import java.io.PrintStream;

public class class_310 {
    private static class_310 instance;
    public final PrintStream out;
    public final File field_1697;
    public final int scaledWidth, scaledHeight;
    public final class_315 field_1690 = new class_315();
    public final class_327 textRenderer = new class_327();
    public class_638 field_1687;
    public class_1657 field_1724;
    public class_437 field_1755;
    public boolean focused = true;

    public class_310(File runDirectory, PrintStream out, int scaledWidth, int scaledHeight) {
        this.field_1697 = runDirectory;
        this.out = out;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public boolean method_1569() { return focused; }

    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }

    /**
     * Unlike Minecraft's setScreen, the old screen gets no removed() call, and null never opens a
     * title or death screen.
     */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1755 != null) out.println("[screen] closed");
        field_1755 = screen;
        if (screen == null) return;
        screen.field_22789 = scaledWidth;
        screen.field_22790 = scaledHeight;
        screen.field_22793 = textRenderer;
        screen.method_41843();
        out.println("[screen] opened " + screen.title.getString());
    }
}
