/*
 * Runs the mod on one server shared by the whole class: console lines go in through
 * TestServer.run, and each test checks the printed text, the session, claim and promo state, and
 * the JSON files in the config dir. Players and records from earlier tests stay, so each test uses
 * its own names and reads counts when it runs. After each test, restore removes lang.yml and
 * reloads CONFIG.
 */
package dev.caltetro.modpackreward;

import static dev.caltetro.modpackreward.TestServer.run;
import static dev.caltetro.modpackreward.TestServer.ticks;
import static dev.caltetro.modpackreward.TestServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test per job of ../shared/jobs.md (job 1 and 17: StartTest), then the rules they rest on. */
class JobsTest {
    /**
     * Base setup: a one-minute reminder, which the tests count as 1200 ticks, and no join delay,
     * so join messages print in the join's own tick. Variants are made with String.replace, so the
     * matched pieces must stay unique: "enabled: true}" hits only Modrinth, "{enabled: true," only
     * the reminder, and "enabled: true\n  platforms" only promo's own switch.
     */
    static final String CONFIG = """
            required-version: "1.0.0"
            reward-commands: ["give %player% diamond 1", "say %uuid%"]
            reminder: {enabled: true, interval-minutes: 1}
            join-message-delay-seconds: 0
            promo:
              enabled: true
              platforms:
                - {name: Modrinth, url: "https://modrinth.example/pack", enabled: true}
                - {name: Hidden, url: "https://hidden.example", enabled: false}
            """;
    /**
     * Default message texts, matched as substrings of the output, so a change to the mod's default
     * wording must be made here too.
     */
    static final String NOTICE = "Thanks for playing with the modpack!";
    static final String PROMO = "This server has a modpack!";
    static final String REMINDER = "You still have a modpack reward waiting.";

    @TempDir
    static Path game;
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        dir = TestServer.start(game, "config.yml", CONFIG);
    }

    @AfterEach
    void restore() throws Exception {
        // lang.yml goes first so the reload below no longer sees the overrides that job13 and
        // job16 wrote.
        Files.deleteIfExists(dir.resolve("lang.yml"));
        reconfigure(CONFIG);
    }

    /**
     * Writes config.yml and applies it with /mpr reload in one tick, and returns that tick's
     * output, where job13 looks for the reload message.
     */
    static String reconfigure(String yaml) throws Exception {
        Files.writeString(dir.resolve("config.yml"), yaml);
        return run("/mpr reload");
    }

    static String file(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    // ---- one test per job ----

    @Test
    void job2ClientHandshake() {
        // Both joins run in one tick, and only the one with the modpack argument records a hello.
        run("join Hana modpack", "join Nils");
        assertTrue(ModpackReward.sessions().helloReceived(uuid("Hana")));
        assertFalse(ModpackReward.sessions().helloReceived(uuid("Nils")));
    }

    @Test
    void job3VersionCheck() throws Exception {
        run("join Vera modpack");
        assertTrue(ModpackReward.sessions().isVerified(uuid("Vera")));
        // Raising the requirement by one patch level makes the same kind of join fail, and the
        // player is told the new version.
        reconfigure(CONFIG.replace("\"1.0.0\"", "\"1.0.1\""));
        String out = run("join Olaf modpack");
        assertFalse(ModpackReward.sessions().isVerified(uuid("Olaf")));
        assertTrue(out.contains("[Olaf] [ModpackReward] Your modpack is out of date. Please update to version 1.0.1"), out);
    }

    @Test
    void job4JoinMessage() throws Exception {
        String out = run("join Jade modpack");
        // Braces in the output carry a click event's action and value.
        assertTrue(out.contains("[Jade] [ModpackReward] " + NOTICE + " Click here{run_command /mpr claim}"), out);
        out = run("join Pim");
        assertTrue(out.contains("[Pim] [ModpackReward] " + PROMO), out);
        assertTrue(out.contains(" [Modrinth]{open_url https://modrinth.example/pack}"), out);
        assertFalse(out.contains("Hidden"), out);
        assertTrue(file("promoted.json").contains(uuid("Pim").toString()));
        // Nothing is addressed to Pim on the rejoin, because the record in promoted.json outlives
        // the session.
        run("leave Pim");
        assertFalse(run("join Pim").contains("[Pim]"), "the promo shows once per player ever");
    }

    @Test
    void job5Reminders() {
        run("join Rita modpack");
        // No reminder comes in the 1199 ticks after the join's tick, and one comes on the 1200th:
        // one minute at 20 ticks a second.
        assertFalse(ticks(1199).contains("[Rita]"));
        String out = ticks(1);
        assertTrue(out.contains("[Rita] [ModpackReward] " + REMINDER + " Claim it with /mpr claim{run_command /mpr claim}"), out);
    }

    @Test
    void job6Claim() throws Exception {
        run("join Cleo modpack");
        String out = run("Cleo /mpr claim");
        // The server here has no give or say command, so these errors show that each reward
        // command ran as the console, with %player% and %uuid% filled in.
        assertTrue(out.contains("[console] ERROR: Unknown or incomplete command: give Cleo diamond 1"), out);
        assertTrue(out.contains("[console] ERROR: Unknown or incomplete command: say " + uuid("Cleo")), out);
        assertTrue(out.contains("[Cleo] [ModpackReward] Reward claimed. Enjoy!"), out);
        assertTrue(file("claims.json").contains(uuid("Cleo").toString()));
    }

    @Test
    void job7Status() {
        run("join Sam", "join Tia modpack");
        // Status has three answers: no modpack, modpack without a claim, and modpack with a claim.
        assertTrue(run("Sam /mpr status").contains("[Sam] [ModpackReward] Modpack: not detected."));
        assertTrue(run("Tia /mpr status").contains("Reward: not claimed yet"));
        run("Tia /mpr claim");
        assertTrue(run("Tia /mpr status").contains("[Tia] [ModpackReward] Modpack: detected. Reward: claimed."));
    }

    @Test
    void job8Help() {
        // The root command alone prints help page 1, where Prev has no click.
        String out = run("/modpackreward");
        assertTrue(out.contains("[console] ModpackReward  ·  Player  (1/2)"), out);
        assertTrue(out.contains(" /mpr claim{suggest_command /mpr claim}  —  Claim your one-time modpack reward."), out);
        assertTrue(out.contains(" ‹ Prev   ·   Index{run_command /mpr help 1}   ·   Next ›{run_command /mpr help 2}"), out);
        out = run("/mpr help 2");
        assertTrue(out.contains("Admin  (2/2)") && out.contains("‹ Prev{run_command /mpr help 1}"), out);
        assertTrue(out.contains(" /mpr reset <player>{suggest_command /mpr reset }"), out);
    }

    @Test
    void job9ResetOneClaim() throws Exception {
        run("join Ugo modpack");
        run("Ugo /mpr claim");
        // Reset takes the UUID out of claims.json, after which the player can claim again.
        assertTrue(run("/mpr reset Ugo").contains("[console] [ModpackReward] Cleared the claim of Ugo."));
        assertFalse(file("claims.json").contains(uuid("Ugo").toString()));
        assertTrue(run("Ugo /mpr claim").contains("[Ugo] [ModpackReward] Reward claimed."));
    }

    @Test
    void job10ResetAllClaims() throws Exception {
        run("join Ada modpack");
        run("Ada /mpr claim");
        // The count is read first because claims from earlier tests remain; the prompt and the
        // result must both state that total.
        int count = ModpackReward.claims().count();
        String out = run("/mpr resetall");
        assertTrue(out.contains("This clears all " + count + " claims. Click here{run_command /mpr resetall confirm}"), out);
        assertTrue(file("claims.json").contains(uuid("Ada").toString()), "the prompt clears nothing");
        assertTrue(run("/mpr resetall confirm").contains("Cleared " + count + " claims."));
        // Clearing everything leaves an empty JSON array.
        assertEquals("[]", file("claims.json"));
    }

    @Test
    void job11ResetOnePromo() {
        // Wes joins without the modpack, so this join shows and records the promo.
        run("join Wes");
        run("leave Wes");
        assertTrue(run("/mpr resetpromo Wes").contains("[console] [ModpackReward] Wes will see the promo on their next join."));
        assertTrue(run("join Wes").contains("[Wes] [ModpackReward] " + PROMO));
    }

    @Test
    void job12ResetAllPromos() throws Exception {
        run("join Kai");
        // As with claims, this count includes promo records from earlier tests.
        int count = ModpackReward.promos().count();
        String out = run("/mpr resetallpromo");
        assertTrue(out.contains("This clears all " + count + " promo records. Click here{run_command /mpr resetallpromo confirm}"), out);
        assertTrue(file("promoted.json").contains(uuid("Kai").toString()), "the prompt clears nothing");
        assertTrue(run("/mpr resetallpromo confirm").contains("Cleared " + count + " promo records."));
        assertEquals("[]", file("promoted.json"));
    }

    @Test
    void job13Reload() throws Exception {
        // lang.yml is written before the reload, so one reload applies both files; "Fresh lang"
        // printed without its tags shows the tags are rendered.
        Files.writeString(dir.resolve("lang.yml"), "reload-success: \"<green>Fresh lang</green>\"");
        String out = reconfigure(CONFIG.replace("enabled: true\n  platforms", "enabled: false\n  platforms"));
        assertTrue(out.contains("[console] Fresh lang"), out);
        assertFalse(run("join Lia").contains("[Lia]"), "promo disabled by the reloaded config");
    }

    @Test
    void job14Leave() {
        // The modpack join shows no promo and records none. Leaving drops the hello, so the plain
        // rejoin counts as a player without the modpack and gets the promo.
        run("join Lou modpack");
        run("leave Lou");
        assertFalse(ModpackReward.sessions().helloReceived(uuid("Lou")));
        String out = run("join Lou");
        assertTrue(out.contains("[Lou] [ModpackReward] " + PROMO), out);
        assertTrue(run("Lou /mpr status").contains("not detected"));
    }

    @Test
    void job15PermissionsAndAlias() {
        run("join Max");
        // For a non-operator, each admin subcommand gives the same error as an unknown command,
        // because the dispatcher skips a child whose requirement fails.
        for (String sub : new String[] {"reset Max", "resetall", "resetpromo Max", "resetallpromo", "reload"}) {
            assertTrue(run("Max /mpr " + sub).contains("[Max] ERROR: Unknown or incomplete command: mpr " + sub), sub);
        }
        // Once an operator, Max reaches the admin subcommands, and the long command name gives the
        // same status text as the short one.
        run("op Max");
        assertTrue(run("Max /mpr resetall").contains("[Max] [ModpackReward] This clears all"));
        assertEquals(run("Max /modpackreward status"), run("Max /mpr status"));
    }

    @Test
    void job16MessagesFromLang() throws Exception {
        // Only two keys are set. Keys left out keep their default text, <prefix> picks up the
        // overridden prefix, and <player> takes the name from the command.
        Files.writeString(dir.resolve("lang.yml"), """
                prefix: "<gold>PFX</gold> "
                reset-not-found: "<prefix><red>No claim for <player></red>"
                """);
        // Yan joins without claiming, so the name is known but reset finds no claim.
        run("/mpr reload", "join Yan");
        assertTrue(run("/mpr reset Yan").contains("[console] PFX No claim for Yan"));
        assertTrue(run("/mpr resetall").contains("[console] PFX This clears all"), "bundled default, new prefix");
    }

    // ---- the rules the jobs rest on ----

    @Test
    void joinMessageNeedsPromoEnabledAndAPlatformWithUrl() throws Exception {
        // Disabling the only enabled platform leaves nothing to show, so Quin gets no message.
        reconfigure(CONFIG.replace("enabled: true}", "enabled: false}"));
        assertFalse(run("join Quin").contains("[Quin]"));
        // A URL that is only a space counts as no URL.
        reconfigure(CONFIG.replace("url: \"https://modrinth.example/pack\"", "url: \" \""));
        assertFalse(run("join Rex").contains("[Rex]"));
        assertFalse(ModpackReward.promos().hasBeenShown(uuid("Rex")), "no card, no record");
    }

    @Test
    void remindersStopAfterClaimLeaveOrDisable() throws Exception {
        run("join Ann modpack", "join Ben modpack", "join Cid modpack");
        // Ann claims and Ben leaves before the minute is up, so only Cid, still online and
        // unclaimed, is reminded.
        run("Ann /mpr claim", "leave Ben");
        String out = ticks(1200);
        assertTrue(out.contains("[Cid] [ModpackReward] " + REMINDER), out);
        assertFalse(out.contains("[Ann] [ModpackReward] " + REMINDER) || out.contains("[Ben]"), out);
        reconfigure(CONFIG.replace("{enabled: true,", "{enabled: false,"));
        assertFalse(ticks(1200).contains(REMINDER));
    }

    @Test
    void claimRefusals() {
        // Ivo joins without the modpack, and Eve claims once, so their next claims meet two
        // different refusals.
        run("join Ivo", "join Eve modpack");
        run("Eve /mpr claim");
        assertTrue(run("Ivo /mpr claim").contains("[Ivo] [ModpackReward] You need to join with the modpack"));
        String out = run("Eve /mpr claim");
        assertTrue(out.contains("[Eve] [ModpackReward] You have already claimed"), out);
        assertFalse(out.contains("give Eve"), "no second reward");
        assertTrue(run("/mpr claim").contains("[console] ERROR: Only players can claim."));
    }

    @Test
    void helpPageIsClampedAndCheckedAgainstItsMinimum() {
        // A page past the end shows the last page, while 0 is refused by the integer argument's
        // minimum of 1 before the command runs.
        assertTrue(run("/mpr help 9").contains("Admin  (2/2)"));
        assertTrue(run("/mpr help 0").contains("[console] ERROR: Integer must not be less than 1"));
    }

    @Test
    void resetsAnswerUnknownNamesAndMissingRecords() {
        // An unknown name is an error for both resets. Zoe is known but has neither claim nor
        // promo record, so she gets plain messages.
        assertTrue(run("/mpr reset Ghost").contains("[console] ERROR: [ModpackReward] Unknown player: Ghost."));
        assertTrue(run("/mpr resetpromo Ghost").contains("[console] ERROR: [ModpackReward] Unknown player: Ghost."));
        run("join Zoe modpack");
        assertTrue(run("/mpr reset Zoe").contains("[ModpackReward] Zoe has no claim."));
        assertTrue(run("/mpr resetpromo Zoe").contains("[ModpackReward] Zoe has not been shown the promo."));
    }
}
