// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the tab list; chat commands sent to the server are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    public final List<class_640> tabList = new ArrayList<>();

    public List<class_640> method_2880() { return tabList; }

    public void method_45730(String command) { class_310.method_1551().out.println("[command] " + command); }
}
