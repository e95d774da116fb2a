/*
 * Starts a second server on its own game dir, with no config.yml, a claims.json holding a claim
 * for Old, and a corrupt promoted.json. It then checks what startup seeded and loaded, and how the
 * default join delay works out.
 */
package dev.caltetro.modpackreward;

import static dev.caltetro.modpackreward.TestServer.run;
import static dev.caltetro.modpackreward.TestServer.ticks;
import static dev.caltetro.modpackreward.TestServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.caltetro.modpackreward.schedule.DelayedTasks;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server started on a game dir with no config yet, and the files a previous run left. */
class StartTest {
    @TempDir
    static Path game;
    static Path dir;
    static String startup;

    @BeforeAll
    static void start() throws Exception {
        dir = TestServer.start(game,
                "claims.json", "[{\"uuid\":\"" + uuid("Old") + "\",\"lastName\":\"Old\",\"claimedAt\":1}]",
                "promoted.json", "[{\"uuid\": broken");
        // ticks(0) runs no tick and only collects what startup printed.
        startup = ticks(0);
    }

    @Test
    void loadSeedsDefaultsAndLogsReady() throws Exception {
        assertTrue(startup.contains("[ModpackReward] ready"), startup);
        for (String name : new String[] {"config.yml", "lang.yml"}) {
            try (var bundled = getClass().getResourceAsStream("/assets/modpackreward/defaults/" + name)) {
                assertEquals(new String(bundled.readAllBytes()), Files.readString(dir.resolve(name)));
            }
        }
    }

    @Test
    void claimsSurviveRestartAndCorruptPromoFileStartsEmpty() {
        // The claim read from the file blocks a new one, while the broken promo file is logged and
        // loads as 0 records.
        run("join Old modpack");
        assertTrue(run("Old /mpr claim").contains("[Old] [ModpackReward] You have already claimed"));
        assertTrue(startup.contains("Failed to read promo file"), startup);
        assertTrue(run("/mpr resetallpromo").contains("This clears all 0 promo records"));
    }

    @Test
    void joinMessageWaitsTheConfiguredDelay() {
        run("join Dee");
        // Counting the join's own tick, the message comes on the 100th: five seconds at 20 ticks a
        // second.
        assertFalse(ticks(98).contains("[Dee]"));
        assertTrue(ticks(1).contains("[Dee] [ModpackReward] This server has a modpack!"));
        // A delayed task that schedules another while it runs.
        DelayedTasks.schedule(0, srv -> DelayedTasks.schedule(0, s -> System.out.println("inner ran")));
        // The task scheduled from inside a running one must still run within these two ticks.
        assertTrue(ticks(2).contains("inner ran"));
    }
}
