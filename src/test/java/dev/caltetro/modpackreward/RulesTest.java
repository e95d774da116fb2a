/*
 * Checks the rules directly, without the test server: version comparison, how ModConfig.fromMap
 * fills defaults and clamps or drops values, how the JSON stores persist and recover, Lang's text
 * for a missing key, and Adventure-to-Minecraft text conversion. Each test builds its own objects,
 * except Lang, whose load sets static state.
 */
package dev.caltetro.modpackreward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.caltetro.modpackreward.config.ModConfig;
import dev.caltetro.modpackreward.data.ClaimStore;
import dev.caltetro.modpackreward.data.PromoStore;
import dev.caltetro.modpackreward.lang.AdventureText;
import dev.caltetro.modpackreward.lang.Lang;
import dev.caltetro.modpackreward.util.VersionCompare;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.minecraft.class_2558;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the jobs, on their own. */
class RulesTest {
    @Test
    void versionsCompareAsNumbersPartByPart() {
        // "1.10.0" parses to [1,10,0] and "1.9.0" to [1,9,0]; the first difference is 10 against
        // 9, so the requirement is met, unlike in a text comparison.
        assertTrue(VersionCompare.meetsRequirement("1.10.0", "1.9.0"));
        assertTrue(VersionCompare.meetsRequirement("1.0.0", "1.0.0"));
        assertFalse(VersionCompare.meetsRequirement("1.9.9", "1.10.0"));
    }

    @Test
    void missingVersionPartsCountAsZero() {
        // [1,2] is padded with 0 against [1,2,0], so every part matches; against 1.2.1, the third
        // part gives 0 < 1.
        assertTrue(VersionCompare.meetsRequirement("1.2", "1.2.0"));
        assertFalse(VersionCompare.meetsRequirement("1.2", "1.2.1"));
    }

    @Test
    void badClientVersionsNeverMeetIt() {
        for (String bad : new String[] {null, "  ", "1.x.0"}) {
            // null and blank give no parts, and "x" fails the digits check, so even 0.0.0 is not
            // met.
            assertFalse(VersionCompare.meetsRequirement(bad, "0.0.0"), String.valueOf(bad));
        }
    }

    @Test
    void configDefaults() {
        ModConfig c = ModConfig.fromMap(null);
        assertEquals("1.0.0", c.requiredVersion());
        assertEquals(List.of(), c.rewardCommands());
        assertTrue(c.reminderEnabled() && c.promoEnabled());
        assertEquals(10, c.reminderIntervalMinutes());
        assertEquals(5, c.joinMessageDelaySeconds());
        assertEquals(List.of(), c.promoPlatforms());
    }

    @Test
    void configClampsAndSkipsWhatItCannotUse() {
        ModConfig c = ModConfig.fromMap(Map.of(
                "required-version", 2,
                "reward-commands", "say not a list",
                "reminder", Map.of("enabled", "false", "interval-minutes", 0),
                "join-message-delay-seconds", -4,
                "promo", Map.of("platforms", List.of("x", Map.of("url", "https://a"),
                        Map.of("name", "Off", "url", "https://b", "enabled", false),
                        Map.of("name", "NoUrl"), Map.of("name", "Ok", "url", "https://c")))));
        // A number given as the version is kept as its text, and reward-commands that is not a
        // list gives no commands.
        assertEquals("2", c.requiredVersion());
        assertEquals(List.of(), c.rewardCommands());
        assertTrue(c.reminderEnabled(), "only a real boolean counts");
        // An interval of 0 is raised to 1 minute, and a negative delay to 0.
        assertEquals(1, c.reminderIntervalMinutes());
        assertEquals(0, c.joinMessageDelaySeconds());
        // Three of the five entries survive, and enabledPlatforms keeps only Ok, so a missing
        // enabled key reads as true.
        assertEquals(3, c.promoPlatforms().size());
        assertEquals(List.of(new ModConfig.Platform("Ok", "https://c", true)), c.enabledPlatforms());
        // 2.9 gives 2: a fraction is cut off, not rounded.
        assertEquals(2, ModConfig.fromMap(Map.of("reminder", Map.of("interval-minutes", 2.9))).reminderIntervalMinutes());
    }

    @Test
    void storesSurviveReloadAndStartEmptyOnMissingOrCorruptFiles(@TempDir Path dir) throws Exception {
        UUID id = UUID.randomUUID();
        ClaimStore claims = new ClaimStore(dir.resolve("claims.json"));
        PromoStore promos = new PromoStore(dir.resolve("promoted.json"));
        claims.load();
        promos.load();
        assertEquals(0, claims.count() + promos.count());
        claims.recordClaim(id, "A", 1);
        promos.markShown(id, "A", 1);
        // New instances on the same paths see the records, so recordClaim and markShown write the
        // files without a separate save.
        ClaimStore claimsAgain = new ClaimStore(dir.resolve("claims.json"));
        PromoStore promosAgain = new PromoStore(dir.resolve("promoted.json"));
        claimsAgain.load();
        promosAgain.load();
        assertTrue(claimsAgain.hasClaimed(id) && promosAgain.hasBeenShown(id));
        Files.writeString(dir.resolve("claims.json"), "{not json");
        Files.writeString(dir.resolve("promoted.json"), "[1, 2");
        // Loading unreadable JSON empties the existing instances, so load replaces what they held.
        claimsAgain.load();
        promosAgain.load();
        assertEquals(0, claimsAgain.count() + promosAgain.count());
    }

    @Test
    void langShowsAMissingKey(@TempDir Path dir) {
        // Even after loading from an empty dir, an unknown key renders as a marker holding its
        // name.
        Lang.load(dir);
        assertEquals("<missing:no-such-key>", Lang.text("no-such-key").getString());
    }

    @Test
    void adventureStylesAndEventsCarryOver() {
        Component c = Component.text("a", TextColor.color(0x112233), TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false)
                .hoverEvent(HoverEvent.showText(Component.text("tip", NamedTextColor.RED)))
                .append(Component.text("b"));
        class_5250 text = AdventureText.toMinecraft(c);
        class_2583 style = text.style;
        assertEquals("ab", text.getString());
        assertEquals(0x112233, style.color().rgb());
        assertEquals(true, style.bold());
        // An explicit italic false stays false while the unset underline stays null, so all three
        // states carry over.
        assertEquals(false, style.italic());
        assertNull(style.underlined());
        // The hover text is converted too, with its own color.
        assertEquals(NamedTextColor.RED.value(), ((class_5250) style.hover().value()).style.color().rgb());
        // Each Adventure click action must become a class_2558 equal to one built from the listed
        // class_2559 constant and the same value.
        Map<ClickEvent, class_2558.class_2559> actions = Map.of(
                ClickEvent.openUrl("https://x"), class_2558.class_2559.field_11749,
                ClickEvent.runCommand("/mpr claim"), class_2558.class_2559.field_11750,
                ClickEvent.suggestCommand("/mpr "), class_2558.class_2559.field_11745,
                ClickEvent.copyToClipboard("x"), class_2558.class_2559.field_21462);
        actions.forEach((event, action) -> assertEquals(new class_2558(action, event.value()),
                AdventureText.toMinecraft(Component.text("go").clickEvent(event)).style.click()));
    }
}
