// Stand-in for Minecraft's SimpleOption (class_7172): one option's value.
package net.minecraft;

public class class_7172<T> {
    public T value;

    public class_7172(T value) { this.value = value; }

    public T method_41753() { return value; }
}
