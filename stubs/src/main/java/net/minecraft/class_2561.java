// Stand-in for Minecraft's Text (class_2561): a literal string with formats and appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_2561 {
    private final String text;
    public final List<class_124> formats = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String text) { this.text = text; }

    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public class_2561 method_27695(class_124... formats) { this.formats.addAll(List.of(formats)); return this; }

    public class_2561 method_27692(class_124 format) { return method_27695(format); }

    public class_2561 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }

    public String getString() { return text + siblings.stream().map(class_2561::getString).collect(Collectors.joining()); }

    /** The RGB of the first colour format, or -1 where there is none. */
    public int color() { return formats.stream().mapToInt(f -> f.color).filter(c -> c >= 0).findFirst().orElse(-1); }

    /**
     * Prints the full string and its formats in braces, the form the tests match; Minecraft's Text
     * prints its internal structure instead.
     */
    @Override public String toString() { return getString() + " " + formats.toString().replace('[', '{').replace(']', '}').replace(", ", ","); }
}
