package com.elteren.donutsmp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives part 001 through the stand-in client, loaded from its fabric.mod.json. */
class AlerterTest {
    @TempDir
    Path dir;

    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[] {"--gameDir", dir.toString()}, new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    @Test
    void helpShowsTheGuide() throws Exception {
        String out = run("/alert help", "/alert");
        assertEquals(2, out.split("ALERTER COMMAND GUIDE", -1).length - 1);
        assertTrue(out.contains("[chat] /alert sound <1-3> — Choose the warning sound {GRAY}"));
        assertTrue(out.contains("[chat] Right Shift — Open the Alerter dashboard (remappable in Controls) {DARK_GRAY}"));
    }
}
