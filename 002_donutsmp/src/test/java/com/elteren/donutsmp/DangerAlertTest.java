/*
 * Feeds scripted lines to Main.run with no game directory, then checks the chat, sound, glow,
 * command and screen lines of a second /alert mod. Here an alert needs only one tick, and players
 * seen while alerts are off are not alerted later. The mod also adds friend requests and glow
 * modes gated by game mode.
 */
package com.elteren.donutsmp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** Drives part 002 through the stand-in client, loaded from its fabric.mod.json. */
class DangerAlertTest {
    /**
     * No --gameDir is passed, so a second run in the same test starts from default settings.
     */
    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[0], new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    static int count(String out, String part) {
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void helpShowsTheGuide() throws Exception {
        String out = run("/alert help", "/alert");
        // The one-line command list must match twice, once per call; \\| matches the literal bars.
        assertEquals(2, out.split("\\[chat\\] /alert ally <username> \\| .* \\| /alert status \\{GRAY}", -1).length - 1);
    }

    @Test
    void alliesRaiseNoAlert() throws Exception {
        // Ally Bob joins silently. After unally, he leaves range at x=500 and comes back at 1,
        // which gives exactly one alert.
        String out = run("/alert ally Bob", "join Bob 100 64 0", "tick", "/alert unally bob", "/alert unally Zed", "move Bob 500 0 0", "tick", "move Bob 1 0 0", "tick");
        assertTrue(out.startsWith("[chat] Added Bob to your ally list. {GREEN}\n[chat] Removed bob from your ally list. {GREEN}\n[chat] Zed is not on your ally list. {RED}\n"));
        assertEquals(1, count(out, "[ALERT]: Bob"));
    }

    @Test
    void friendRequestIsSentToTheServer() throws Exception {
        // The request goes out as a server command that messages Bob, carrying a marker and the
        // local player's name.
        assertEquals("[command] msg Bob [ALR-FR] REQUEST Player\n[chat] Friend request was sent. {GREEN}\n", run("/alert friend Bob"));
    }

    @Test
    void offStillTracksPlayersInRange() throws Exception {
        // Bob was already tracked while alerts were off, so he is not alerted after on; only Carl,
        // who joins later, is.
        String out = run("/alert off", "join Bob 1 0 0", "tick", "/alert on", "tick", "join Carl 2 0 0", "tick");
        assertFalse(out.contains("Bob has entered"));
        assertTrue(out.contains("[chat] Alerts are now OFF. {YELLOW}") && out.contains("Carl has entered"));
    }

    @Test
    void chosenSoundPlaysAtTheChosenVolume() throws Exception {
        // Volume 30 plays at 0.3 and sound 3 is field_14627. Volume 1.0 in the next run shows that
        // the settings were not kept.
        String out = run("/alert sound volume 30", "/alert sound volume 0", "/alert sound 3", "/alert sound 4", "join Bob 1 0 0", "tick 2");
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0 {RED}\n[chat] Alert sound set to 3. {GREEN}\n[chat] Integer must not be more than 3, found 4 {RED}"));
        assertTrue(out.endsWith("[sound] field_14627 volume 0.3 pitch 0.8\n"));
        assertTrue(run("/alert sound 2", "join Bob 1 0 0", "tick 2").endsWith("[sound] field_14622 volume 1.0 pitch 0.8\n"));
    }

    @Test
    void glowModesNeedPrivilegeAddUpAndTurnOff() throws Exception {
        // Enemy and ally glow are refused in survival, but friend glow is not. In creative both
        // can be enabled and they add up: Bob glows as an enemy and Al as an ally. Survival clears
        // both glows and spectator restores them. Invisibility and leaving range turn Bob's glow
        // off, giving three on/off pairs in all. glow off drops Al's glow at once, and Bob's
        // re-entry alerts without glowing.
        String out = run("/alert glow enemy", "/alert glow ally", "/alert glow friend", "/alert ally Al", "join Al 2 0 0", "join Bob 1 0 0", "tick",
                "gamemode creative", "/alert glow enemy", "tick", "/alert glow ally", "tick", "gamemode survival", "tick", "gamemode spectator", "tick",
                "move Bob 1 0 0 invisible", "tick", "move Bob 1 0 0", "tick", "move Bob 500 0 0", "tick", "/alert glow off", "move Bob 1 0 0", "tick");
        assertTrue(out.startsWith("[chat] Enemy glow requires Creative or Spectator mode. {RED}\n[chat] Ally glow requires Creative or Spectator mode. {RED}\n[chat] Glow enabled: friend. {YELLOW}\n"));
        assertTrue(out.contains("[chat] Glow enabled: enemy. {RED}\n[sound] field_14793 volume 1.0 pitch 0.8\n[glow] Bob on\n[chat] Glow enabled: ally. {GREEN}\n"
                + "[glow] Al on\n[glow] Al off\n[glow] Bob off\n[glow] Al on\n[glow] Bob on\n[glow] Bob off\n"));
        assertEquals(3, count(out, "[glow] Bob on"));
        assertEquals(3, count(out, "[glow] Bob off"));
        assertTrue(out.endsWith("[chat] All glow modes are OFF. {YELLOW}\n[glow] Al off\n[chat] [ALERT]: Bob has entered your render distance! {DARK_RED,BOLD}\n"));
    }

    @Test
    void statusListsPlayersInRange() throws Exception {
        assertEquals("[chat] Status: Currently ON {GREEN}\n[chat] Players inside render distance: None {WHITE}\n", run("/alert status"));
        // Each player gets a line of his own, lower-cased, with allies in green and enemies in
        // red.
        String out = run("/alert ally Al", "join Al 2 0 0", "join Bob 1 0 0", "tick", "/alert off", "/alert status");
        assertTrue(out.contains("[chat] Status: Currently OFF {RED}"));
        assertTrue(out.contains("[chat] Players inside render distance: al {GREEN}") && out.contains("[chat] Players inside render distance: bob {RED}"));
    }

    @Test
    void newcomerAlertRepeatsEveryFortyTicksUntilAScreenOpens() throws Exception {
        String sound = "[sound] field_14793 volume 1.0 pitch 0.8\n";
        // Bob alerts with one sound within the first 41 ticks, and the second sound comes on tick
        // 42. Once chat opens, 100 more ticks add no sound.
        String out = run("join Bob 100 64 0", "tick 41", "/alert status", "tick", "chat", "tick 100");
        assertEquals("[chat] [ALERT]: Bob has entered your render distance! {DARK_RED,BOLD}\n" + sound + "[chat] Status: Currently ON {GREEN}\n"
                + "[chat] Players inside render distance: bob {RED}\n" + sound + "[screen] opened Chat\n", out);
    }

    @Test
    void invisibleAndFarPlayersAlertOnceVisibleInRange() throws Exception {
        // Edge at 192 alerts on the first tick. Inv turning visible and view 13 bringing Far at
        // 193 into range make both alert on the next tick.
        String out = run("join Inv 1 0 0 invisible", "join Far 193 0 0", "join Edge 192 0 0", "tick", "/alert status", "move Inv 1 0 0", "view 13", "tick");
        assertTrue(out.startsWith("[chat] [ALERT]: Edge has entered your render distance! {DARK_RED,BOLD}\n[chat] Status"));
        assertTrue(out.contains("Inv has entered") && out.contains("Far has entered"));
    }
}
