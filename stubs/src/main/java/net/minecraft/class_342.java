// Stand-in for Minecraft's TextFieldWidget (class_342): takes typed text up to its length once clicked.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder = class_2561.method_43470("");

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) { super("field", x, y, width, height); }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String method_1882() { return text; }

    /** Typed characters go after the text there, as far as the length allows. */
    public void method_1867(String typed) { method_1852(text + typed); }

    @Override void onClick() { }

    @Override void draw(class_332 context, class_327 font) {
        context.method_25294(x, y, x + width, y + height, 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        context.method_27535(font, text.isEmpty() ? placeholder : class_2561.method_43470(text), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }

    @Override String label() { return text; }
}
