// Stand-in for the game client's start: loads each fabric.mod.json on the class path and drives the client
// from script lines (the README lists them), printing what the player would see and hear.
package net.minecraft.client.main;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.*;

public final class Main {
    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in, UTF_8)), new PrintStream(System.out, true, UTF_8));
    }

    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        Map<String, String> options = new HashMap<>(Map.of("--gameDir", ".", "--username", "Player", "--width", "640", "--height", "360"));
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        class_310 client = new class_310(new File(options.get("--gameDir")), out, Integer.parseInt(options.get("--width")), Integer.parseInt(options.get("--height")));
        class_1657 player = new class_1657(options.get("--username"));
        player.field_3944 = new class_634();
        List<class_640> tabList = player.field_3944.tabList;
        class_638 world = new class_638(new ArrayList<>(List.of(player)));
        tabList.add(new class_640(player.method_7334()));
        client.field_1687 = world;
        client.field_1724 = player;

        ClientCommandRegistrationCallback.EVENT.listeners.clear();
        ClientTickEvents.END_CLIENT_TICK.listeners.clear();
        ClientLifecycleEvents.CLIENT_STOPPING.listeners.clear();
        KeyBindingHelper.KEYS.clear();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            // Only plain string entries in the client list are read, while Fabric Loader also
            // accepts objects that name an adapter and a value, and method or field references,
            // which this regex does not handle.
            Matcher mod = Pattern.compile("\"client\"\\s*:\\s*\\[([^\\]]*)]").matcher(new String(url.openStream().readAllBytes(), UTF_8));
            if (!mod.find()) continue;
            for (Matcher entry = Pattern.compile("\"([^\"]+)\"").matcher(mod.group(1)); entry.find(); ) {
                ((ClientModInitializer) Class.forName(entry.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The second argument is null here, where Fabric passes a real command registry access, so
        // a command that reads it gets null.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners) callback.register(dispatcher, null);
        FabricClientCommandSource source = () -> client;

        double mouseX = 0, mouseY = 0;
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split(" +");
            if (w[0].isEmpty()) continue;
            class_437 screen = client.field_1755;
            if (w[0].startsWith("/")) {
                try {
                    dispatcher.execute(line.trim().substring(1), source);
                } catch (CommandSyntaxException e) {
                    out.println("[chat] " + class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
                }
                continue;
            }
            if (List.of("click", "drag", "release", "scroll", "type", "screen", "screenshot").contains(w[0]) && screen == null) {
                out.println("[screen] none open");
                continue;
            }
            switch (w[0]) {
                case "join", "move" -> {
                    class_1657 p = w[0].equals("join") ? new class_1657(w[1]) : find(world, w[1]);
                    if (w[0].equals("join")) {
                        world.method_18456().add(p);
                        tabList.add(new class_640(p.method_7334()));
                    }
                    p.x = Double.parseDouble(w[2]);
                    p.y = Double.parseDouble(w[3]);
                    p.z = Double.parseDouble(w[4]);
                    List<String> flags = List.of(w).subList(5, w.length);
                    p.sneaking = flags.contains("sneaking");
                    p.effects.clear();
                    if (flags.contains("invisible")) p.effects.add(class_1294.field_5905);
                }
                case "leave" -> {
                    world.method_18456().removeIf(p -> p.method_7334().name().equals(w[1]));
                    tabList.removeIf(e -> e.method_2966().name().equals(w[1]));
                }
                case "tab" -> tabList.add(new class_640(new class_1657(w[1]).method_7334()));
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        for (ClientTickEvents.EndTick tick : ClientTickEvents.END_CLIENT_TICK.listeners) tick.onEndTick(client);
                    }
                }
                case "view" -> client.field_1690.method_42503().value = Integer.parseInt(w[1]);
                case "focus" -> client.focused = w[1].equals("on");
                case "gamemode" -> player.gameMode = w[1];
                case "disconnect" -> {
                    client.field_1687 = null;
                    client.field_1724 = null;
                }
                case "connect" -> {
                    client.field_1687 = world;
                    client.field_1724 = player;
                }
                // This opens a bare screen with no widgets, where Minecraft's chat screen holds a
                // text field for typing.
                case "chat" -> client.method_1507(new class_437(class_2561.method_43470("Chat")) { });
                case "esc" -> {
                    if (screen != null) screen.method_25419();
                }
                case "key" -> {
                    int code = Integer.parseInt(w[1]);
                    for (class_304 key : KeyBindingHelper.KEYS) if (screen == null && key.code == code) key.timesPressed++;
                }
                case "click", "drag", "release" -> {
                    double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
                    class_11909 click = new class_11909(x, y);
                    if (w[0].equals("click")) screen.method_25402(click, false);
                    else if (w[0].equals("drag")) screen.method_25403(click, x - mouseX, y - mouseY);
                    else screen.method_25406(click);
                    mouseX = x;
                    mouseY = y;
                }
                case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[1]));
                case "type" -> {
                    if (screen.focused instanceof class_342 field) field.method_1867(line.trim().substring(5));
                }
                case "screen" -> {
                    out.println("[screen] " + screen.title.getString());
                    for (class_339 child : screen.children) out.println("[widget] " + child);
                }
                case "screenshot" -> {
                    class_332 context = new class_332(client.scaledWidth, client.scaledHeight);
                    screen.method_25394(context, (int) mouseX, (int) mouseY, 0);
                    ImageIO.write(context.image, "png", new File(w[1]));
                    out.println("[screen] wrote " + w[1]);
                }
                default -> out.println("[client] unknown line: " + line);
            }
        }
        for (ClientLifecycleEvents.ClientStopping stopping : ClientLifecycleEvents.CLIENT_STOPPING.listeners) stopping.onClientStopping(client);
    }

    private static class_1657 find(class_638 world, String name) {
        return world.method_18456().stream().filter(p -> p.method_7334().name().equals(name)).findFirst().orElseThrow();
    }
}
