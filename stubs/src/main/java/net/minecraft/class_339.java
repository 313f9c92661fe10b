// Stand-in for Minecraft's ClickableWidget (class_339): a widget's place on the screen.
package net.minecraft;

public abstract class class_339 {
    private final String kind;
    public final int x, y, width, height;

    class_339(String kind, int x, int y, int width, int height) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * No active or visible check is made here, unlike Minecraft's widgets, which also require both
     * before taking the pointer.
     */
    boolean contains(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    abstract void onClick();

    abstract void draw(class_332 context, class_327 font);

    abstract String label();

    @Override public String toString() { return kind + " \"" + label() + "\" " + x + " " + y + " " + width + " " + height; }
}
