/*
 * Feeds scripted input lines (chat commands, joins, ticks, clicks) to Main.run, then checks the
 * chat, sound, widget and screen lines it prints and the saved config/alerter.properties. All run
 * calls in one test share that test's temporary game directory, so settings saved by one run are
 * loaded by the next. dashboard puts tab-list names and a key press that opens the dashboard in
 * front of a test's own lines.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives part 001 through the stand-in client, loaded from its fabric.mod.json. */
class AlerterTest {
    /**
     * The expected chat line when a non-ally joins: the text, then its formats in braces.
     * DARK_RED,BOLD marks an enemy and GREEN,BOLD an ally.
     */
    static final String ALERT = "[chat] [ALERT]: Bob has entered your render distance! {DARK_RED,BOLD}";

    /**
     * JUnit makes a fresh directory for each test and it is passed as --gameDir. Saved settings
     * therefore carry across the runs of one test but never between tests.
     */
    @TempDir
    Path dir;

    /**
     * Joins the lines into one reader that Main.run reads as its script, and returns everything it
     * printed. UTF-8 on both ends keeps characters such as ✦ and └ intact.
     */
    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[] {"--gameDir", dir.toString()}, new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    /**
     * Limit -1 keeps trailing empty pieces, so the piece count minus one equals the number of
     * matches even at the very end. For example, "a|b|" split on "|" gives 3 pieces, so the count
     * is 2.
     */
    static int count(String out, String part) {
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    String config() throws Exception {
        // Files.readString throws if no run has saved the file yet.
        return Files.readString(dir.resolve("config/alerter.properties"));
    }

    @Test
    void helpShowsTheGuide() throws Exception {
        // Both /alert help and a bare /alert print the guide, which gives two titles and 16 chat
        // lines in all.
        String out = run("/alert help", "/alert");
        assertEquals(2, count(out, "ALERTER COMMAND GUIDE"));
        assertEquals(16, count(out, "[chat]"));
        assertTrue(out.contains("[chat] Right Shift — Open the Alerter dashboard (remappable in Controls) {DARK_GRAY}"));
    }

    @Test
    void alliesAreAddedSavedAndRemoved() throws Exception {
        // Names are saved in lower case and can be removed in any case; the reply echoes the name
        // as typed. Zed was never added.
        assertTrue(run("/alert ally Bob").contains("[chat] Added Bob to your ally list. {GREEN}"));
        assertTrue(config().contains("allies=bob"));
        String out = run("/alert unally BOB", "/alert unally Zed");
        assertTrue(out.contains("[chat] Removed BOB from your ally list. {YELLOW}"));
        assertTrue(out.contains("[chat] Zed is not on your ally list. {RED}"));
    }

    @Test
    void offSilencesNewcomersUntilOn() throws Exception {
        // Bob joins while alerts are off and stays silent. Carl joins after on and is alerted.
        String out = run("/alert off", "join Bob 100 64 0", "tick 5", "/alert on", "join Carl 0 0 100", "tick 5");
        assertTrue(config().contains("enabled=true"));
        assertFalse(out.contains("Bob has entered"));
        assertTrue(out.contains("Carl has entered"));
        run("/alert off");
        assertTrue(config().contains("enabled=false"));
    }

    @Test
    void volumeIsSetByBothCommandsWithinRange() throws Exception {
        // Volume is a percentage: 40 plays at 0.4 and is saved as 0.4. Both 0 and 101 fall outside
        // 1..100 and get the integer parser's messages.
        String out = run("/alert volume 40", "join Bob 1 0 0", "tick 6", "/alert volume 0", "/alert volume 101");
        assertTrue(out.contains("[sound] field_14793 volume 0.4 pitch 0.8"));
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0 {RED}"));
        assertTrue(out.contains("[chat] Integer must not be more than 100, found 101 {RED}"));
        assertTrue(config().contains("volume=0.4"));
        run("/alert sound volume 25");
        assertTrue(config().contains("volume=0.25"));
    }

    @Test
    void chosenSoundPlays() throws Exception {
        // Sound 2 plays field_14622, while the default sound is field_14793. 4 is above the 1..3
        // range.
        String out = run("/alert sound 2", "join Bob 1 0 0", "tick 6", "/alert sound 4");
        assertTrue(out.contains("[sound] field_14622 volume 1.0 pitch 0.8"));
        assertTrue(out.contains("[chat] Integer must not be more than 3, found 4 {RED}"));
        assertTrue(config().contains("sound=2"));
    }

    @Test
    void statusListsDetectedPlayers() throws Exception {
        assertTrue(run("/alert status").contains("[chat] Detector: ON ✓ {GREEN}\n[chat] Players detected: 0 {GRAY}\n[chat]   └ None nearby {DARK_GRAY}"));
        // With ally Al and enemy Bob, off changes only the detector line. Both players stay
        // counted and are listed in lower case in their colours.
        String out = run("/alert ally Al", "join Al 1 0 0", "join Bob 2 0 0", "tick 5", "/alert off", "/alert status");
        assertTrue(out.contains("[chat] Detector: OFF ✕ {RED}\n[chat] Players detected: 2 {GRAY}"));
        assertTrue(out.contains("[chat]   └ al {GREEN}") && out.contains("[chat]   └ bob {RED}"));
    }

    @Test
    void newcomerAlertsOnceWithThreeSounds() throws Exception {
        // Four ticks are not enough for an alert, and ally Al never raises one.
        String out = run("/alert ally Al", "join Al 1 0 0", "join Bob 100 64 0", "tick 4");
        assertFalse(out.contains("has entered"));
        // Five ticks give one alert followed by its first sound. The next 100 ticks add two more
        // sounds, three in all, and no second alert.
        out = run("join Bob 100 64 0", "tick 5", "tick 100");
        assertEquals(1, count(out, ALERT));
        assertTrue(out.startsWith(ALERT + "\n[sound] field_14793 volume 1.0 pitch 0.8"));
        assertEquals(3, count(out, "[sound]"));
        // There are three alerts: the join, Bob's return after moving 500 away, and the rejoin
        // after disconnect and connect.
        out = run("join Bob 100 64 0", "tick 5", "move Bob 500 64 0", "tick 5", "move Bob 100 64 0", "tick 5", "disconnect", "tick", "connect", "tick 5");
        assertEquals(3, count(out, ALERT));
        assertTrue(run("/alert ally bob", "join Bob 1 0 0", "tick 5").contains("[chat] [ALERT]: Bob has entered your render distance! {GREEN,BOLD}"));
    }

    @Test
    void onlyVisibleStandingPlayersInRangeAlert() throws Exception {
        // #npc, invisible Inv and sneaking Snk never alert. Edge at 192 is in range, but Far at
        // 193 is not until view 13, so there are two alerts in all.
        String out = run("join #npc 1 0 0", "join Inv 1 0 0 invisible", "join Snk 1 0 0 sneaking", "join Far 193 0 0", "join Edge 192 0 0", "tick 5", "/alert status", "view 13", "tick 5");
        assertTrue(out.startsWith("[chat] [ALERT]: Edge has entered your render distance! {DARK_RED,BOLD}\n[chat] ✦ NEARBY"));
        assertEquals(2, count(out, "has entered"));
        assertTrue(out.contains("Far has entered"));
    }

    @Test
    void soundRepeatsWhileUnfocusedUntilFocusScreenOrLimit() throws Exception {
        // While the window is unfocused the sound repeats, up to 60 times. Regaining focus after
        // 105 ticks stops it at 5, and opening chat leaves only the first sound.
        assertEquals(60, count(run("focus off", "join Bob 1 0 0", "tick 1300"), "[sound]"));
        assertEquals(5, count(run("focus off", "join Bob 1 0 0", "tick 105", "focus on", "tick 100"), "[sound]"));
        assertEquals(1, count(run("join Bob 1 0 0", "tick 15", "chat", "tick 100"), "[sound]"));
    }

    @Test
    void spawnModeStartsAtEightAndEndsBelowFour() throws Exception {
        // Trace: P1 to P7 each alert. P8 makes eight players and starts spawn mode, which silences
        // P8 and later Bob. Spawn mode holds at 7, at 8 again once Bob joins, then at 5 and 4
        // (status shows 4). Leaving P3 makes 3 and ends it, and each message appears only once.
        String out = run("join P1 1 0 0", "join P2 2 0 0", "join P3 3 0 0", "join P4 4 0 0", "join P5 5 0 0", "join P6 6 0 0", "join P7 7 0 0", "tick 5",
                "join P8 8 0 0", "tick 5", "/alert status", "leave P8", "tick 5", "join Bob 9 0 0", "leave P7", "leave P6", "leave P5", "tick 5", "leave P4", "tick 5", "/alert status", "leave P3", "tick 5");
        assertTrue(out.contains("[chat] ✦ Spawn was detected! Turning danger detector OFF until spawn is left. {AQUA,BOLD}"));
        assertTrue(out.contains("[chat] Detector: OFF ✕  •  Spawn mode {RED}"));
        assertEquals(1, count(out, "Spawn was detected"));
        assertTrue(out.contains("P7 has entered"));
        assertFalse(out.contains("P8 has entered") || out.contains("Bob has entered"));
        assertTrue(out.contains("Spawn mode {RED}\n[chat] Players detected: 4"));
        assertEquals(1, count(out, "Spawn was left"));
        assertTrue(out.endsWith("[chat] ✓ Spawn was left! Turning danger detector ON. {GREEN,BOLD}\n"));
    }

    @Test
    void settingsLoadClampedAndSaveAtQuit() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Volume 5 is clamped to 1.0 and sound 9 to 3, and the blank ally entry is dropped. quit
        // saves the file even though no command changed anything.
        Files.writeString(dir.resolve("config/alerter.properties"), "enabled=false\nvolume=5\nsound=9\nallies= Bob, ,Carl\n");
        assertTrue(run("join Dan 2 0 0", "tick 5", "/alert status", "quit").contains("Detector: OFF ✕"));
        assertTrue(config().contains("volume=1.0") && config().contains("sound=3") && config().contains("enabled=false"));
        assertTrue(config().contains("allies=bob,carl") || config().contains("allies=carl,bob"));
        String out = run("/alert on", "join Eve 3 0 0", "tick 6");
        assertTrue(out.endsWith("[chat] [ALERT]: Eve has entered your render distance! {DARK_RED,BOLD}\n[sound] field_14627 volume 1.0 pitch 0.8\n"));
    }

    /**
     * Six tab-list names, then a key press and a tick that open the dashboard before each test's
     * own lines.
     */
    static final String[] TAB = {"tab zed", "tab Carl", "tab #npc", "tab _x", "tab bob", "tab Oscar", "key 344", "tick"};

    String dashboard(String... lines) throws Exception {
        String[] script = java.util.Arrays.copyOf(TAB, TAB.length + lines.length);
        System.arraycopy(lines, 0, script, TAB.length, lines.length);
        return run(script);
    }

    @Test
    void dashboardOpensOnRightShiftAndAddsAllies() throws Exception {
        // Trace: al is added by command, and Bob through the field at 30,100 and the add button at
        // 180,100; the second click adds nothing. 330,140 hits ✕ al, 560,60 turns alerts off, and
        // 550,325 hits Close.
        String out = dashboard("/alert ally al", "click 30 100", "type Bob", "click 180 100", "click 180 100", "screen", "click 330 140", "screen", "click 560 60", "click 550 325");
        assertTrue(out.startsWith("[sound] field_15015 volume 0.55 pitch 1.25\n[screen] opened Alerter Dashboard\n[chat] Added al to your ally list. {GREEN}\n[chat] Added Bob to your ally list. {GREEN}\n[screen]"));
        assertTrue(out.contains("[widget] field \"\" 24 94 150 18\n"));
        // Widgets print kind, label, x, y, width and height. Rows are 20 high and 23 apart (134,
        // 157, 180), with players at x=24 and allies at x=328.
        assertTrue(out.contains("[widget] button \"bob\" 24 134 288 20\n[widget] button \"Carl\" 24 157 288 20\n[widget] button \"Oscar\" 24 180 288 20\n[widget] button \"✕ al\" 328 134 288 20\n[widget] button \"✕ bob\" 328 157 288 20"));
        assertTrue(out.contains("[chat] Removed al from your ally list. {YELLOW}\n[screen] Alerter Dashboard\n"));
        assertTrue(out.contains("[widget] button \"✕ bob\" 328 134 288 20\n[widget] button \"✕ Close\" 546 320 70 20\n[chat] Alerts are now OFF. {YELLOW}\n[sound] field_15015 volume 0.55 pitch 0.9\n[screen] closed\n"));
        assertTrue(config().contains("enabled=false"));
    }

    @Test
    void filterListsMatchingNamesInAnyCase() throws Exception {
        // CA matches Carl and Oscar in any case. Typing X appends to the field, and CAX matches
        // nothing, leaving only Close.
        String out = dashboard("click 340 100", "type CA", "click 580 100", "screen", "click 340 100", "type X", "click 580 100", "screen");
        assertTrue(out.contains("[widget] button \"⌕\" 570 94 38 18\n[widget] button \"Carl\" 24 134 288 20\n[widget] button \"Oscar\" 24 157 288 20\n[widget] button \"✕ Close\""));
        assertTrue(out.endsWith("[widget] field \"CAX\" 328 94 238 18\n[widget] button \"⌕\" 570 94 38 18\n[widget] button \"✕ Close\" 546 320 70 20\n"));
    }

    static String firstRow(String name) {
        return "[widget] button \"" + name + "\" 24 134 288 20";
    }

    @Test
    void wheelMovesTheListOneRowWithinItsEnds() throws Exception {
        // Each wheel event moves one row whatever its amount. Three downs stop at Oscar, the third
        // row; one up gives Carl; two ups of 5 stop at bob, the top.
        String out = dashboard("scroll -1", "scroll -1", "scroll -1", "screen", "scroll 1", "screen", "scroll 5", "scroll 5", "screen");
        String[] screens = out.split("\\[screen] Alerter Dashboard");
        assertTrue(screens[1].contains(firstRow("Oscar")) && screens[2].contains(firstRow("Carl")) && screens[3].contains(firstRow("bob")));
    }

    @Test
    void scrollbarDragMovesTheListOnlyFromItsTrack() throws Exception {
        // Clicks at x=314 or y=133 miss the track, so the drags after them leave bob on top. A
        // click at 315,300 jumps to Oscar, dragging to 190 returns to bob, and after release a
        // drag does nothing.
        String out = dashboard("click 314 300", "drag 314 300", "screen", "click 321 133", "drag 321 300", "screen",
                "click 315 300", "screen", "drag 321 190", "screen", "release 321 190", "drag 321 300", "screen");
        String[] screens = out.split("\\[screen] Alerter Dashboard");
        assertTrue(screens[1].contains(firstRow("bob")) && screens[2].contains(firstRow("bob")));
        assertTrue(screens[3].contains(firstRow("Oscar")) && screens[4].contains(firstRow("bob")) && screens[5].contains(firstRow("bob")));
    }
}
