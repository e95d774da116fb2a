/*
 * Loads MiniMessage templates from lang.yml and renders them as vanilla text. load reads the
 * bundled defaults, then the user's file, seeding that file on first run. text looks a key up in
 * the user's map before the defaults, fills the placeholders, and converts the parsed result
 * through AdventureText.
 */
package dev.caltetro.modpackreward.lang;

import dev.caltetro.modpackreward.ModpackReward;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.yaml.snakeyaml.Yaml;

public final class Lang {
    private static final MiniMessage MM = MiniMessage.builder().strict(false).build();
    /**
     * load replaces both maps whole rather than mutating them, and volatile makes each new map
     * visible to threads calling text.
     */
    private static volatile Map<String, String> active = new HashMap<>();
    private static volatile Map<String, String> defaults = new HashMap<>();

    private Lang() {}

    /** Read bundled defaults + config-dir override, seeding lang.yml on first run. */
    public static void load(Path configDir) {
        defaults = readBundled();
        Path file = configDir.resolve("lang.yml");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(configDir);
                try (InputStream in = bundledStream()) {
                    if (in != null) Files.write(file, in.readAllBytes());
                }
            }
            active = readYaml(Files.readString(file));
        } catch (Exception e) {
            ModpackReward.LOG.warn("[ModpackReward] failed to load lang.yml, using defaults: {}", e.toString());
            // With an empty active map, every lookup in text falls through to the bundled
            // defaults.
            active = new HashMap<>();
        }
    }

    /** Render {@code key} with MiniMessage; {@code args} are alternating name/value. */
    public static net.minecraft.class_5250 text(String key, String... args) {
        // A key absent from both maps renders as the literal "<missing:key>" text below.
        String tmpl = active.getOrDefault(key, defaults.get(key));
        if (tmpl == null) return net.minecraft.class_2561.method_43470("<missing:" + key + ">");
        TagResolver.Builder resolvers = TagResolver.builder();
        String prefix = active.getOrDefault("prefix", defaults.getOrDefault("prefix", ""));
        // The prefix is a parsed placeholder, so its own tags style it, while the args below are
        // unparsed and any tags in them show literally.
        resolvers.resolver(Placeholder.parsed("prefix", prefix));
        // An odd trailing name is ignored: for ("player", "Steve", "x") the loop runs once, at i =
        // 0.
        for (int i = 0; i + 1 < args.length; i += 2) {
            resolvers.resolver(Placeholder.unparsed(args[i], args[i + 1]));
        }
        try {
            Component c = MM.deserialize(tmpl, resolvers.build());
            return AdventureText.toMinecraft(c);
        } catch (Exception e) {
            ModpackReward.LOG.warn("[ModpackReward] malformed lang template for '{}': {}", key, e.toString());
            // Falls back to showing the raw template, tags included, as plain text.
            return net.minecraft.class_2561.method_43470(tmpl);
        }
    }

    private static Map<String, String> readBundled() {
        try (InputStream in = bundledStream()) {
            if (in == null) return new HashMap<>();
            return readYaml(new String(in.readAllBytes()));
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    private static InputStream bundledStream() {
        Optional<Path> p = FabricLoader.getInstance().getModContainer("modpackreward")
                .flatMap(c -> c.findPath("assets/modpackreward/defaults/lang.yml"));
        if (p.isPresent()) {
            try { return Files.newInputStream(p.get()); } catch (Exception e) { return null; }
        }
        return null;
    }

    private static Map<String, String> readYaml(String yaml) {
        Object root = new Yaml().load(yaml);
        Map<String, String> out = new HashMap<>();
        // Only top-level keys are read. A nested map value is stringified as a whole, and entries
        // with a null key or value are skipped.
        if (root instanceof Map<?, ?> m) {
            for (Map.Entry<?, ?> e : m.entrySet())
                if (e.getKey() != null && e.getValue() != null)
                    out.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return out;
    }
}
