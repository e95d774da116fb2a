/*
 * Turns the loosely typed YAML map into an immutable settings object. fromMap pulls each key
 * through three coercion helpers that fall back to a default on a missing or wrongly typed value.
 * It clamps the two timing values and drops malformed promo entries, and the constructor then
 * freezes both lists.
 */
package dev.caltetro.modpackreward.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Typed view over the raw config.yml map. Loose YAML → strict accessors with defaults. */
public final class ModConfig {
    private final String requiredVersion;
    private final List<String> rewardCommands;
    private final boolean reminderEnabled;
    private final int reminderIntervalMinutes;
    private final int joinMessageDelaySeconds;
    private final boolean promoEnabled;
    private final List<Platform> promoPlatforms;

    /**
     * url may be null, since a platform entry without one is still kept; only enabledPlatforms
     * filters it out.
     */
    public record Platform(String name, String url, boolean enabled) {}

    private ModConfig(String requiredVersion, List<String> rewardCommands,
                      boolean reminderEnabled, int reminderIntervalMinutes, int joinMessageDelaySeconds,
                      boolean promoEnabled, List<Platform> promoPlatforms) {
        this.requiredVersion = requiredVersion;
        // List.copyOf gives unmodifiable lists, so the getters can hand them out directly; it
        // rejects null elements, which fromMap never adds.
        this.rewardCommands = List.copyOf(rewardCommands);
        this.reminderEnabled = reminderEnabled;
        this.reminderIntervalMinutes = reminderIntervalMinutes;
        this.joinMessageDelaySeconds = joinMessageDelaySeconds;
        this.promoEnabled = promoEnabled;
        this.promoPlatforms = List.copyOf(promoPlatforms);
    }

    public String requiredVersion() { return requiredVersion; }
    public List<String> rewardCommands() { return rewardCommands; }
    public boolean reminderEnabled() { return reminderEnabled; }
    public int reminderIntervalMinutes() { return reminderIntervalMinutes; }
    public int joinMessageDelaySeconds() { return joinMessageDelaySeconds; }
    public boolean promoEnabled() { return promoEnabled; }
    public List<Platform> promoPlatforms() { return promoPlatforms; }

    /** Enabled platforms with a non-blank URL — the ones actually shown on a card. */
    public List<Platform> enabledPlatforms() {
        // Builds a fresh, mutable list on each call, so changes to it do not touch the stored
        // platforms.
        List<Platform> out = new ArrayList<>();
        for (Platform p : promoPlatforms) {
            if (p.enabled() && p.url() != null && !p.url().isBlank()) out.add(p);
        }
        return out;
    }

    /** Build a typed config, substituting defaults for any missing/invalid field. */
    public static ModConfig fromMap(Map<String, Object> root) {
        if (root == null) root = Map.of();

        // Any non-null value is stringified, so an unquoted 1.10 that YAML parses as a number
        // comes back as "1.1".
        String version = str(root.get("required-version"), "1.0.0");

        List<String> commands = new ArrayList<>();
        Object rc = root.get("reward-commands");
        // Null entries are skipped and non-strings are stringified; a non-list value leaves no
        // commands.
        if (rc instanceof List<?> list) for (Object o : list) if (o != null) commands.add(String.valueOf(o));

        boolean reminderEnabled = true;
        int interval = 10;
        Object rem = root.get("reminder");
        if (rem instanceof Map<?, ?> m) {
            reminderEnabled = bool(m.get("enabled"), true);
            // Decimals truncate through longValue, so 2.9 becomes 2; a quoted "15" is not a Number
            // and yields 10.
            interval = (int) num(m.get("interval-minutes"), 10);
        }
        // Clamped after the branch, so a missing section keeps 10 and a 0 or negative interval
        // becomes 1 minute.
        if (interval < 1) interval = 1;

        int delay = (int) num(root.get("join-message-delay-seconds"), 5);
        if (delay < 0) delay = 0;

        boolean promoEnabled = true;
        List<Platform> platforms = new ArrayList<>();
        Object promo = root.get("promo");
        // With no promo section, promo stays enabled but has no platforms, so enabledPlatforms is
        // empty.
        if (promo instanceof Map<?, ?> pm) {
            promoEnabled = bool(pm.get("enabled"), true);
            Object pls = pm.get("platforms");
            if (pls instanceof List<?> list) {
                for (Object o : list) {
                    if (!(o instanceof Map<?, ?> entry)) continue;
                    String name = str(entry.get("name"), null);
                    String url = str(entry.get("url"), null);
                    boolean pEnabled = bool(entry.get("enabled"), true);
                    // The name check runs after all three fields are read; nameless or blank-named
                    // entries are dropped entirely.
                    if (name == null || name.isBlank()) continue;
                    platforms.add(new Platform(name, url, pEnabled));
                }
            }
        }

        return new ModConfig(version, commands, reminderEnabled, interval, delay, promoEnabled, platforms);
    }

    private static String str(Object o, String def) { return o == null ? def : String.valueOf(o); }
    /**
     * Only a real Boolean counts, so a quoted "false" is a string and gives the default.
     */
    private static boolean bool(Object o, boolean def) { return o instanceof Boolean b ? b : def; }
    private static long num(Object o, long def) { return o instanceof Number n ? n.longValue() : def; }
}
