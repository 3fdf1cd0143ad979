/*
 * Drives the plug-in through the stub console and checks what it prints. Each test passes script
 * lines to Server.run, which loads the plug-in named in plugin.yml, runs the lines, then disables
 * it, and the test compares the captured standard output. The TemporaryFolder rule gives every
 * test a fresh plugins folder. The plug-in's config.yml under that folder therefore carries counts
 * and settings from one run to the next within a test, but never across tests. Writing that file
 * between runs changes what the next run reads.
 */
package com.example.deathlimiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeathLimiterTest {
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    /**
     * Standard output is swapped only around the call, because the stub console prints every
     * message there with § colour codes stripped.
     */
    private String run(String lines) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        Server.run(plugins.getRoot().toPath(), new Scanner(lines));
        System.setOut(stdout);
        return out.toString();
    }

    private Path config() {
        return plugins.getRoot().toPath().resolve("DeathLimiter/config.yml");
    }

    @Test
    public void joinTellsTheCountUnlessTurnedOff() throws Exception {
        assertEquals("[to Steve] You have 0/3 deaths.\n", run("join Steve"));
        // Overwrites the saved file, so the next run reads only this key.
        Files.writeString(config(), "notify-on-join: false");
        assertEquals("", run("join Steve"));
    }

    @Test
    public void eachDeathAddsOneAndIsTold() throws Exception {
        // After two kills the last message reports 2/3.
        assertTrue(run("join Steve\nkill Steve\nkill Steve").endsWith(" 2/3 deaths. Be careful!\n"));
    }

    @Test
    public void theDeathThatReachesMaxDeathsBans() throws Exception {
        // The third kill reaches the default limit of 3, which kicks Steve and broadcasts the ban.
        // The name ban then refuses the later join.
        String out = run("join Steve\nkill Steve\nkill Steve\nkill Steve\njoin Steve");
        assertTrue(out.contains("3/3 deaths. Be careful!\nSteve was kicked: You have been banned for exceeding the maximum number"
            + " of deaths (3).\n[Broadcast] Steve") && out.contains("Steve may not join"));
        // With max-deaths 1 the first kill bans, and with broadcasting off the output ends at the
        // kick line.
        Files.writeString(config(), "max-deaths: 1\nbroadcast-ban: false");
        assertTrue(run("join Alex\nkill Alex").endsWith("Alex was kicked: You have been banned for exceeding the maximum number of deaths (1).\n"));
    }

    @Test
    public void undeathResetsTheCountAndLiftsTheBan() throws Exception {
        // In order: undeath with no name gives the usage text, and an unknown name is rejected.
        // Alex is refused because player senders always lack permission in the stub. Steve's
        // banned join is refused, and the console's undeath lets him rejoin at 0.
        String out = run("join Steve\njoin Alex\nkill Steve\nkill Steve\nkill Steve\nundeath\nundeath Nobody\n"
            + "Alex: undeath Steve\njoin Steve\nundeath Steve\njoin Steve");
        assertTrue(out.contains("<player>\nPlayer not found!\n[to Alex] You don't have permission"));
        assertTrue(out.endsWith("(3).\nDeath count reset for Steve! They have been unbanned if they were banned.\n"
            + "[to Steve] You have 0/3 deaths.\n"));
    }

    @Test
    public void countsAreKeptInConfigYml() throws Exception {
        run("join Alex\nkill Alex\njoin Bob");
        String saved = Files.readString(config());
        // A join with no death still saves a count of 0, and max-deaths leads the dump.
        assertTrue(saved.startsWith("max-deaths: 3\n") && saved.contains(": 0\n"));
        // Plants an entry whose key is not a UUID. The next run must still load Alex's count and
        // keep that entry when it saves.
        Files.writeString(config(), saved.replace("player-deaths:\n", "player-deaths:\n  not-a-uuid: 5\n"));
        assertEquals("[to Alex] You have 1/3 deaths.\n", run("join Alex"));
        assertTrue(Files.readString(config()).contains("  not-a-uuid: 5\n"));
    }
}
