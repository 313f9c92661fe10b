// Stand-in for Minecraft's Screen (class_437): its widgets take clicks and are drawn; closing leaves it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final class_2561 title;
    public int field_22789, field_22790;
    public class_327 field_22793;
    public final List<class_339> children = new ArrayList<>();
    public class_339 focused;

    protected class_437(class_2561 title) { this.title = title; }

    protected void method_25426() { }

    protected <T extends class_339> T method_37063(T child) { children.add(child); return child; }

    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    /** The widget under the pointer takes the focus and the click. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : children) {
            if (child.contains(click.comp_4798(), click.comp_4799())) {
                focused = child;
                child.onClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Drags, releases and scrolls reach no widget here, unlike Minecraft's screen, which passes
     * them on to its focused or hovered child.
     */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.draw(context, field_22793);
    }

    public void method_25419() { class_310.method_1551().method_1507(null); }
}
