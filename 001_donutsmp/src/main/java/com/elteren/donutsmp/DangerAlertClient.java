/*
 * Watches the players loaded around the local player every fifth client tick. It prints a chat
 * alert and repeats a sound when someone new comes within range, and it goes quiet while many
 * players are visible at once. Ally names, the on/off switch, volume and sound choice are read
 * from a properties file at startup. The file is rewritten after each setting change and again
 * when the client stops. Chat commands under /alert and the public methods called by AlerterScreen
 * change the same fields, so the next scan sees either change. Player names are kept and compared
 * in lowercase.
 */
package com.elteren.donutsmp;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_640;
import org.lwjgl.glfw.GLFW;

public final class DangerAlertClient implements ClientModInitializer {
    /**
     * Lowercased ally names; allies still trigger alerts, only in a different colour.
     */
    private final Set<String> allies = new HashSet<>();
    /**
     * Lowercased names counted on the previous scan; a name missing here is treated as a new
     * arrival.
     */
    private final Set<String> inside = new HashSet<>();
    /**
     * Players already alerted who are still in range, even while excluded from the count, so a
     * player who toggles out of and back into the count is not announced twice.
     */
    private final Set<String> alertedPresence = new HashSet<>();
    private boolean enabled = true, spawnDetected, backgroundAlert;
    /**
     * soundTicks of 0 means silent; otherwise it counts ticks since the alert began.
     */
    private float soundVolume = 1f; private int soundTicks, soundChoice = 1, scanTick;
    private Path configPath; private class_304 dashboardKey;

    @Override public void onInitializeClient() {
        configPath = class_310.method_1551().field_1697.toPath().resolve("config/alerter.properties");
        // Loaded before anything can call saveConfig, so the first save writes the stored values
        // back rather than the defaults.
        loadConfig();
        dashboardKey = KeyBindingHelper.registerKeyBinding(new class_304("key.alerter.dashboard", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_SHIFT, class_304.class_11900.method_74698(class_2960.method_60655("alerter", "general"))));
        ClientCommandRegistrationCallback.EVENT.register((d, r) -> registerCommands(d));
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        // Saving on shutdown also persists values that only loadConfig changed, such as a clamped
        // volume.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> saveConfig());
    }
    /**
     * The "sound" literal is registered twice; Brigadier merges children with the same name, so
     * both "sound <number>" and "sound volume <percent>" work. Argument ranges are enforced here,
     * so the setters do not re-check them.
     */
    private void registerCommands(CommandDispatcher<FabricClientCommandSource> d) {
        LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommandManager.literal("alert");
        root.executes(c -> help(c.getSource().getClient()));
        root.then(ClientCommandManager.literal("ally").then(ClientCommandManager.argument("username", StringArgumentType.word()).executes(c -> addAlly(c.getSource().getClient(), StringArgumentType.getString(c, "username")))));
        root.then(ClientCommandManager.literal("unally").then(ClientCommandManager.argument("username", StringArgumentType.word()).executes(c -> removeAlly(c.getSource().getClient(), StringArgumentType.getString(c, "username")))));
        root.then(ClientCommandManager.literal("on").executes(c -> setEnabled(c.getSource().getClient(), true)));
        root.then(ClientCommandManager.literal("off").executes(c -> setEnabled(c.getSource().getClient(), false)));
        root.then(ClientCommandManager.literal("volume").then(ClientCommandManager.argument("percent", IntegerArgumentType.integer(1,100)).executes(c -> setVolume(c.getSource().getClient(), IntegerArgumentType.getInteger(c,"percent")))));
        root.then(ClientCommandManager.literal("sound").then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1,3)).executes(c -> setSound(c.getSource().getClient(), IntegerArgumentType.getInteger(c,"number")))));
        root.then(ClientCommandManager.literal("sound").then(ClientCommandManager.literal("volume").then(ClientCommandManager.argument("percent", IntegerArgumentType.integer(1,100)).executes(c -> setVolume(c.getSource().getClient(), IntegerArgumentType.getInteger(c,"percent"))))));
        root.then(ClientCommandManager.literal("status").executes(c -> status(c.getSource().getClient())));
        root.then(ClientCommandManager.literal("help").executes(c -> help(c.getSource().getClient())));
        d.register(root);
    }
    private void tick(class_310 c) {
        while (dashboardKey.method_1436()) c.method_1507(new AlerterScreen(this));
        // Without a world or player all tracking resets, so after rejoining every player in range
        // is announced again; spawnDetected is not reset.
        if (c.field_1687 == null || c.field_1724 == null) { inside.clear(); alertedPresence.clear(); soundTicks = 0; scanTick = 0; return; }
        // The alert sound repeats every second: for 3 seconds normally, or up to a minute while the window is unfocused
        if (c.field_1755 != null || (backgroundAlert && c.method_1569()) || (!backgroundAlert && soundTicks >= 60) || (backgroundAlert && soundTicks >= 1200)) { soundTicks = 0; backgroundAlert = false; }
        else if (soundTicks > 0) {
            // Once the window loses focus mid-sound, the sound's limit grows from 60 to 1200
            // ticks.
            if (!c.method_1569()) backgroundAlert = true;
            // Plays on ticks 1, 21 and 41, which gives three sounds in the normal 60-tick window
            // and up to sixty in the background window.
            if (soundTicks % 20 == 1) c.field_1724.method_5783(selectedSound(), soundVolume, 0.8f);
            soundTicks++;
        }
        // Scanning runs on every fifth tick; the sound logic above still runs on every tick.
        if (++scanTick % 5 != 0) return;
        // Range is the option value times 16; a value of 12 gives 192 blocks, compared as a
        // squared distance of 36864.
        Set<String> now = new HashSet<>(); Set<String> nearby = new HashSet<>(); double r = c.field_1690.method_42503().method_41753() * 16.0;
        // Skips the local player and names starting with "#"; a player exactly at the range limit
        // counts as inside.
        for (class_1657 p : c.field_1687.method_18456()) if (p != c.field_1724 && !isNpc(p) && !(p.method_5858(c.field_1724) > r*r)) {
            String key = p.method_7334().name().toLowerCase(Locale.ROOT); nearby.add(key);
            // Players with that status effect or with method_5715 true are nearby but are not
            // counted and not alerted.
            if (!p.method_6059(class_1294.field_5905) && !p.method_5715()) now.add(key);
        }
        // Dropping players who left range lets them be announced again when they return.
        alertedPresence.retainAll(nearby);

        // Many visible players at once means spawn; stay in spawn mode until fewer than 4 remain
        boolean oldSpawn = spawnDetected;
        // Hysteresis: 8 counted players enter spawn mode and fewer than 4 leave it, so counts of 4
        // to 7 keep the current mode.
        if (!spawnDetected && now.size() >= 8) spawnDetected = true;
        else if (spawnDetected && now.size() < 4) spawnDetected = false;
        if (oldSpawn != spawnDetected) {
            // Any ringing alert stops when the mode flips.
            soundTicks = 0;
            tell(c, spawnDetected ? "✦ Spawn was detected! Turning danger detector OFF until spawn is left." : "✓ Spawn was left! Turning danger detector ON.", spawnDetected ? class_124.field_1075 : class_124.field_1060, class_124.field_1067);
        }

        // Several new players in one scan each get a message, but the sound restarts only once.
        if (!spawnDetected && enabled) for (String key : now) if (!inside.contains(key) && !alertedPresence.contains(key)) {
            String name = displayName(c, key); boolean ally = allies.contains(key);
            tell(c, "[ALERT]: " + name + " has entered your render distance!", ally ? class_124.field_1060 : class_124.field_1079, class_124.field_1067);
            // Restarting at 1 makes the next tick play the sound immediately.
            soundTicks = 1; backgroundAlert = !c.method_1569(); alertedPresence.add(key);
        }
        // Updated even when alerts are off or spawn mode is on, so enabling later does not
        // announce players who were already present.
        inside.clear(); inside.addAll(now);
    }
    /**
     * Choices 1 and 2 are unwrapped with comp_349, while 3 is used as is; any other value falls
     * through to the third sound.
     */
    private class_3414 selectedSound(){return soundChoice == 1 ? class_3417.field_14793.comp_349() : soundChoice == 2 ? class_3417.field_14622.comp_349() : class_3417.field_14627;}
    /**
     * Recovers the original capitalization from a loaded player; otherwise returns the lowercase
     * key.
     */
    private String displayName(class_310 c, String key){ if(c.field_1687!=null) for(class_1657 p:c.field_1687.method_18456()) if(p.method_7334().name().equalsIgnoreCase(key)) return p.method_7334().name(); return key; }
    /**
     * Adding a name twice is harmless because allies is a set; 1 tells Brigadier the command
     * succeeded.
     */
    private int addAlly(class_310 c,String n){allies.add(n.toLowerCase(Locale.ROOT));saveConfig();tell(c,"Added "+n+" to your ally list.",class_124.field_1060);return 1;}
    /**
     * An unknown name returns 0 and skips the save.
     */
    private int removeAlly(class_310 c,String n){if(!allies.remove(n.toLowerCase(Locale.ROOT))){tell(c,n+" is not on your ally list.",class_124.field_1061);return 0;}saveConfig();tell(c,"Removed "+n+" from your ally list.",class_124.field_1054);return 1;}
    private int setEnabled(class_310 c,boolean v){enabled=v;saveConfig();tell(c,"Alerts are now "+(v?"ON.":"OFF."),v?class_124.field_1060:class_124.field_1054);return 1;}
    /**
     * A percentage from 1 to 100 becomes a volume from 0.01 to 1; for example, 40 gives 0.4.
     */
    private int setVolume(class_310 c,int p){soundVolume=p/100f;saveConfig();tell(c,"Alert sound volume set to "+p+"%.",class_124.field_1060);return 1;}private int setSound(class_310 c,int n){soundChoice=n;saveConfig();tell(c,"Alert sound "+n+" selected.",class_124.field_1060);return 1;}
    /**
     * Allies are read first, so one unparsable value abandons only the settings after it, leaving
     * them at their current values. Volume is clamped to 0.01–1 and sound to 1–3.
     */
    private void loadConfig(){ try{ if(!Files.exists(configPath))return; Properties p=new Properties(); try(InputStream in=Files.newInputStream(configPath)){p.load(in);} loadNames(p.getProperty("allies",""),allies); enabled=Boolean.parseBoolean(p.getProperty("enabled","true")); soundVolume=Math.max(0.01f,Math.min(1f,Float.parseFloat(p.getProperty("volume","1")))); soundChoice=Math.max(1,Math.min(3,Integer.parseInt(p.getProperty("sound","1"))));}catch(Exception ignored){} }
    /**
     * Entries are trimmed and lowercased, and blank entries such as the gap in "a,,b" are skipped.
     */
    private void loadNames(String v,Set<String> target){if(!v.isBlank())for(String n:v.split(","))if(!n.isBlank())target.add(n.trim().toLowerCase(Locale.ROOT));}
    /**
     * Only IOException is caught. Allies are written in the set's iteration order, which is
     * unspecified.
     */
    private void saveConfig(){try{Files.createDirectories(configPath.getParent());Properties p=new Properties();p.setProperty("enabled",Boolean.toString(enabled));p.setProperty("volume",Float.toString(soundVolume));p.setProperty("sound",Integer.toString(soundChoice));p.setProperty("allies",String.join(",",allies));try(OutputStream out=Files.newOutputStream(configPath)){p.store(out,"Alerter settings");}}catch(IOException ignored){}}
    private int help(class_310 c){tell(c,"⚠ ALERTER COMMAND GUIDE ⚠",class_124.field_1079,class_124.field_1067);tell(c,"/alert ally <username> — Add a local ally",class_124.field_1080);tell(c,"/alert unally <username> — Remove a local ally",class_124.field_1080);tell(c,"/alert on | off — Enable or disable alerts",class_124.field_1080);tell(c,"/alert sound <1-3> — Choose the warning sound",class_124.field_1080);tell(c,"/alert volume <1-100> — Set warning volume",class_124.field_1080);tell(c,"/alert status — Show nearby players and detector state",class_124.field_1080);tell(c,"Right Shift — Open the Alerter dashboard (remappable in Controls)",class_124.field_1063);return 1;}
    /**
     * Lists the lowercase names from the last scan, so nearby players who are not counted do not
     * appear.
     */
    private int status(class_310 c){tell(c,"✦ NEARBY PLAYER STATUS ✦",class_124.field_1075,class_124.field_1067);tell(c,"Detector: "+((enabled&&!spawnDetected)?"ON ✓":"OFF ✕")+(spawnDetected?"  •  Spawn mode":""),(enabled&&!spawnDetected)?class_124.field_1060:class_124.field_1061);tell(c,"Players detected: "+inside.size(),class_124.field_1080);if(inside.isEmpty())tell(c,"  └ None nearby",class_124.field_1063);else for(String n:inside)tell(c,"  └ "+n,allies.contains(n)?class_124.field_1060:class_124.field_1061);return 1;}
    /**
     * Does nothing when there is no player, so commands run outside a world give no feedback.
     */
    private void tell(class_310 c,String s,class_124...f){if(c.field_1724!=null)c.field_1724.method_7353(class_2561.method_43470(s).method_27695(f),false);}
    /**
     * isEnabled is false while spawn mode is on, even if alerts are switched on; allies() returns
     * an unmodifiable copy.
     */
    public boolean isEnabled(){return enabled&&!spawnDetected;}public boolean isSpawnDetected(){return spawnDetected;}public Set<String> allies(){return Set.copyOf(allies);}private boolean isNpc(class_1657 p){return p.method_7334().name().startsWith("#");}
    /**
     * Reads names from the list returned by method_1562, not from loaded players, so names beyond
     * the scan range are included. The local player and "#" names are left out, and the result is
     * sorted by namePriority, then case-insensitively.
     */
    public List<String> onlinePlayers(){class_310 c=class_310.method_1551();List<String> r=new ArrayList<>();if(c.method_1562()!=null)for(class_640 entry:c.method_1562().method_2880()){String name=entry.method_2966().name();if((c.field_1724==null||!name.equalsIgnoreCase(c.field_1724.method_7334().name()))&&!isNpcName(name))r.add(name);}r.sort(Comparator.comparingInt(DangerAlertClient::namePriority).thenComparing(String::compareToIgnoreCase));return r;}
    private static boolean isNpcName(String name){return name.startsWith("#");}
    // Names starting with a letter sort first, then other names, then empty ones
    private static int namePriority(String name){if(name.isEmpty())return 2;char c=Character.toUpperCase(name.charAt(0));return(c>='A'&&c<='Z')?0:1;}
    /**
     * These screen entry points trim the name and reuse the command methods, so they also save and
     * print chat feedback.
     */
    public void addAllyFromScreen(String n){if(n!=null&&!n.isBlank())addAlly(class_310.method_1551(),n.trim());}
    public void removeAllyFromScreen(String n){if(n!=null&&!n.isBlank())removeAlly(class_310.method_1551(),n.trim());}
    public void setEnabledFromScreen(boolean v){setEnabled(class_310.method_1551(),v);}
}
