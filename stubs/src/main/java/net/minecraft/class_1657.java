// Stand-in for Minecraft's PlayerEntity (class_1657), also standing in for the local player: what it says, plays and sends is printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.Set;

public class class_1657 {
    private final GameProfile profile;
    public double x, y, z;
    public boolean sneaking, glowing;
    public final Set<class_1294> effects = new HashSet<>();
    public String gameMode = "survival";
    public class_634 field_3944;

    public class_1657(String name) { profile = new GameProfile(name); }

    public GameProfile method_7334() { return profile; }

    public double method_5858(class_1657 o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }

    public boolean method_6059(class_1294 effect) { return effects.contains(effect); }

    public boolean method_5715() { return sneaking; }

    public void method_5834(boolean glowing) {
        if (glowing != this.glowing) class_310.method_1551().out.println("[glow] " + profile.name() + (glowing ? " on" : " off"));
        this.glowing = glowing;
    }

    /**
     * The overlay flag is ignored and every message prints as chat, while Minecraft's client
     * player shows overlay messages on the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) { class_310.method_1551().out.println("[chat] " + message); }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        class_310.method_1551().out.println("[sound] " + sound.name() + " volume " + volume + " pitch " + pitch);
    }

    public boolean method_68878() { return gameMode.equals("creative"); }

    public boolean method_7325() { return gameMode.equals("spectator"); }
}
