// Stand-in for Minecraft's ButtonWidget (class_4185): runs its press action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
        super("button", x, y, width, height);
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override void onClick() { onPress.onPress(this); }

    @Override void draw(class_332 context, class_327 font) {
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        context.method_27535(font, message, x + (width - font.method_27525(message)) / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    @Override String label() { return message.getString(); }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        /**
         * Width and height stay 0 unless method_46434 is called, while Minecraft's builder starts
         * at 150 by 20.
         */
        private int x, y, width, height;

        class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(message, onPress, x, y, width, height); }
    }
}
