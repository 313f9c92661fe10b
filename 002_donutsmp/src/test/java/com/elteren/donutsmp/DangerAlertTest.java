package com.elteren.donutsmp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** Drives part 002 through the stand-in client, loaded from its fabric.mod.json. */
class DangerAlertTest {
    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[0], new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    @Test
    void helpShowsTheGuide() throws Exception {
        String out = run("/alert help", "/alert");
        assertEquals(2, out.split("\\[chat\\] /alert ally <username> \\| .* \\| /alert status \\{GRAY}", -1).length - 1);
    }
}
