// Stand-in for Minecraft's DrawContext (class_332): paints fills and text onto an image of the screen.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class class_332 {
    public final BufferedImage image;
    private final Graphics2D graphics;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A colour format of the text wins over the colour given; a colour with no alpha is drawn opaque. */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        int format = text.color();
        graphics.setColor(new Color(format >= 0 ? format | 0xFF000000 : color >>> 24 == 0 ? color | 0xFF000000 : color, true));
        // Text is drawn in a system sans-serif font at 9 points rather than the game's own font,
        // so its pixels differ from the game's.
        graphics.setFont(new Font(Font.SANS_SERIF, text.formats.contains(class_124.field_1067) ? Font.BOLD : Font.PLAIN, 9));
        graphics.drawString(text.getString(), x, y + 8);
        return x + font.method_27525(text);
    }
}
