/*
 * Registers a client-side /alert command tree and an end-of-tick handler that share the lists and
 * flags held in this object. Each tick it scans loaded players within the render-distance radius.
 * It posts a red chat alert and starts a repeating sound for each newly seen name that is in
 * neither the ally nor the friend set, and sets each player's glow from the glow flags. Commands
 * only edit or print that state. Names are stored lower-cased so matching ignores case, while chat
 * shows the name as typed or as the profile reports it.
 */
package com.elteren.donutsmp;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

public final class DangerAlertClient implements ClientModInitializer {
	private final Set<String> allies = new HashSet<>();
	private final Set<String> friends = new HashSet<>();
	/**
	 * Lower-cased names that were in range on the previous tick. A name alerts only when it is
	 * absent here, so a player who stays in range alerts once, and alerts again after leaving and
	 * coming back.
	 */
	private final Set<String> inside = new HashSet<>();
	private boolean enabled = true;
	private float soundVolume = 1.0f;
	/**
	 * Zero means silent and 1 starts a new alert. The count rises by one on each tick with no
	 * screen open.
	 */
	private int soundTicks;
	private int soundChoice = 1;
	private boolean glowFriends;
	private boolean glowEnemies;
	private boolean glowAllies;

	@Override
	public void onInitializeClient() {
		ClientCommandRegistrationCallback.EVENT.register((d, reg) -> {
			LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommandManager.literal("alert");
			// A bare /alert falls through to the help text.
			root.executes(c -> help(c.getSource().getClient()));
			root.then(ClientCommandManager.literal("ally").then(ClientCommandManager.argument("username", StringArgumentType.word())
					.executes(c -> addAlly(c.getSource().getClient(), StringArgumentType.getString(c, "username")))));
			root.then(ClientCommandManager.literal("unally").then(ClientCommandManager.argument("username", StringArgumentType.word())
					.executes(c -> removeAlly(c.getSource().getClient(), StringArgumentType.getString(c, "username")))));
			root.then(ClientCommandManager.literal("friend").then(ClientCommandManager.argument("username", StringArgumentType.word())
					.executes(c -> request(c.getSource().getClient(), StringArgumentType.getString(c, "username")))));
			root.then(ClientCommandManager.literal("on").executes(c -> setEnabled(c.getSource().getClient(), true)));
			root.then(ClientCommandManager.literal("off").executes(c -> setEnabled(c.getSource().getClient(), false)));
			// After sound comes either the volume literal with a 1 to 100 percent, or a bare
			// number from 1 to 3 that picks the sound.
			root.then(ClientCommandManager.literal("sound").then(ClientCommandManager.literal("volume")
					.then(ClientCommandManager.argument("percent", IntegerArgumentType.integer(1, 100))
							.executes(c -> setVolume(c.getSource().getClient(), IntegerArgumentType.getInteger(c, "percent")))))
					.then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1, 3))
							.executes(c -> setSound(c.getSource().getClient(), IntegerArgumentType.getInteger(c, "number")))));
			root.then(ClientCommandManager.literal("glow")
					.then(ClientCommandManager.literal("friend").executes(c -> setGlow(c.getSource().getClient(), "friend")))
					.then(ClientCommandManager.literal("enemy").executes(c -> setGlow(c.getSource().getClient(), "enemy")))
					.then(ClientCommandManager.literal("ally").executes(c -> setGlow(c.getSource().getClient(), "ally")))
					.then(ClientCommandManager.literal("off").executes(c -> setGlow(c.getSource().getClient(), "off"))));
			root.then(ClientCommandManager.literal("status").executes(c -> status(c.getSource().getClient())));
			root.then(ClientCommandManager.literal("help").executes(c -> help(c.getSource().getClient())));
			d.register(root);
		});
		ClientTickEvents.END_CLIENT_TICK.register(this::tick);
	}

	private void tick(class_310 c) {
		// With no world or player loaded, the code forgets who was in range and stops the sound,
		// so the first tick after joining alerts for everyone nearby.
		if (c.field_1687 == null || c.field_1724 == null) {
			inside.clear();
			soundTicks = 0;
			return;
		}

		// While an alert is active, repeat the sound every 40 ticks; any open screen stops it
		if (c.field_1755 != null) {
			soundTicks = 0;
		} else if (soundTicks > 0) {
			// Sound plays when the count is 1, 41, 81 and so on, which is once every 40 ticks
			// starting on the alert tick. Choices 1 and 2 go through comp_349, and choice 3 is
			// passed as it is.
			if (soundTicks % 40 == 1) c.field_1724.method_5783(soundChoice == 1 ? class_3417.field_14793.comp_349() : soundChoice == 2 ? class_3417.field_14622.comp_349() : class_3417.field_14627, soundVolume, 0.8f);
			soundTicks++;
		}

		Set<String> now = new HashSet<>();
		// Radius in blocks is view distance in chunks times 16. For example, 12 chunks gives 192,
		// compared below as 36864 against the squared distance.
		double r = c.field_1690.method_42503().method_41753() * 16.0;
		boolean privileged = c.field_1724.method_68878() || c.field_1724.method_7325();

		for (class_1657 p : c.field_1687.method_18456()) {
			if (p == c.field_1724) continue;
			if (p.method_5858(c.field_1724) > r * r) {
				// Out-of-range players lose their glow and are not added to now, so they can alert
				// again when they return.
				p.method_5834(false);
				continue;
			}

			String n = p.method_7334().name();
			String k = n.toLowerCase();

			// Players with this effect lose their glow and are left out of now, so they neither
			// alert nor appear in status.
			if (p.method_6059(class_1294.field_5905)) {
				p.method_5834(false);
				continue;
			}

			now.add(k);
			// With alerts off, names are still recorded, so turning alerts on does not alert for
			// players already in range. A new alert sets the count back to 1, restarting the cycle
			// even while a sound is repeating.
			if (enabled && !allies.contains(k) && !friends.contains(k) && !inside.contains(k)) {
				c.field_1724.method_7353(class_2561.method_43470("[ALERT]: ").method_27695(class_124.field_1079, class_124.field_1067)
						.method_10852(class_2561.method_43470(n + " has entered your render distance!").method_27692(class_124.field_1079)), false);
				soundTicks = 1;
			}

			// Friend glow needs no game mode. Ally and enemy glow are checked against the player's
			// current mode on every tick, not only when setGlow turned them on.
			boolean shouldGlow = (friends.contains(k) && glowFriends) ||
					(privileged && allies.contains(k) && glowAllies) ||
					(privileged && !allies.contains(k) && !friends.contains(k) && glowEnemies);

			p.method_5834(shouldGlow);
		}
		// Replacing the set with now drops everyone who left range or gained the effect.
		inside.clear();
		inside.addAll(now);
	}

	private int addAlly(class_310 c, String n) {
		allies.add(n.toLowerCase());
		tell(c, "Added " + n + " to your ally list.", class_124.field_1060);
		return 1;
	}

	private int removeAlly(class_310 c, String n) {
		// Set.remove reports whether the lower-cased name was present. A missing name returns 0
		// instead of 1.
		if (!allies.remove(n.toLowerCase())) {
			tell(c, n + " is not on your ally list.", class_124.field_1061);
			return 0;
		}
		tell(c, "Removed " + n + " from your ally list.", class_124.field_1060);
		return 1;
	}

	private int request(class_310 c, String n) {
		if (c.field_1724 == null) return 0;
		// Sends a chat command to the named player carrying a tagged request and the sender's
		// profile name. Nothing here reads a reply.
		c.field_1724.field_3944.method_45730("msg " + n + " [ALR-FR] REQUEST " + c.field_1724.method_7334().name());
		tell(c, "Friend request was sent.", class_124.field_1060);
		return 1;
	}

	private int setEnabled(class_310 c, boolean v) {
		enabled = v;
		tell(c, "Alerts are now " + (v ? "ON." : "OFF."), v ? class_124.field_1060 : class_124.field_1054);
		return 1;
	}

	private int setVolume(class_310 c, int percent) {
		// For example, 50 becomes 0.5, which is passed as the sound volume.
		soundVolume = percent / 100f;
		tell(c, "Alert sound volume set to " + percent + "%.", class_124.field_1060);
		return 1;
	}

	private int setSound(class_310 c, int number) {
		soundChoice = number;
		tell(c, "Alert sound set to " + number + ".", class_124.field_1060);
		return 1;
	}

	private int setGlow(class_310 c, String mode) {
		if (mode.equals("off")) {
			glowAllies = false;
			glowEnemies = false;
			glowFriends = false;
			tell(c, "All glow modes are OFF.", class_124.field_1054);
			return 1;
		}
		// Turning one mode on leaves the others as they were; only off clears them.
		if (mode.equals("friend")) glowFriends = true;
		if (mode.equals("enemy")) {
			// With no player loaded the check is skipped and the flag is set anyway.
			if (c.field_1724 != null && !c.field_1724.method_68878() && !c.field_1724.method_7325()) {
				tell(c, "Enemy glow requires Creative or Spectator mode.", class_124.field_1061);
				return 0;
			}
			glowEnemies = true;
		}
		if (mode.equals("ally")) {
			if (c.field_1724 != null && !c.field_1724.method_68878() && !c.field_1724.method_7325()) {
				tell(c, "Ally glow requires Creative or Spectator mode.", class_124.field_1061);
				return 0;
			}
			glowAllies = true;
		}
		tell(c, "Glow enabled: " + mode + ".", mode.equals("friend") ? class_124.field_1054 : mode.equals("ally") ? class_124.field_1060 : class_124.field_1061);
		return 1;
	}

	private int help(class_310 c) {
		tell(c, "/alert ally <username> | /alert unally <username> | /alert friend <username> | /alert glow friend|enemy|ally|off | /alert sound <1-3> | /alert sound volume <1-100> | /alert on | /alert off | /alert status", class_124.field_1080);
		return 1;
	}

	private int status(class_310 c) {
		tell(c, "Status: Currently " + (enabled ? "ON" : "OFF"), enabled ? class_124.field_1060 : class_124.field_1061);
		if (inside.isEmpty()) {
			tell(c, "Players inside render distance: None", class_124.field_1068);
			return 1;
		}
		// Shows one line per lower-cased name, green for allies and friends and red for the rest.
		for (String n : inside) {
			tell(c, "Players inside render distance: " + n, allies.contains(n) || friends.contains(n) ? class_124.field_1060 : class_124.field_1061);
		}
		return 1;
	}

	private void tell(class_310 c, String s, class_124 f) {
		// With no player the message is dropped without notice.
		if (c.field_1724 != null) c.field_1724.method_7353(class_2561.method_43470(s).method_27692(f), false);
	}
}
