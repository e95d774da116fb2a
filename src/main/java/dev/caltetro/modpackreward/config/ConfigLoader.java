/*
 * Turns config.yml in the given directory into a raw YAML map. When the file is absent, read first
 * copies the bundled default into place, then parses the file on disk. Any failure collapses to an
 * empty map, so callers fall back on their own defaults.
 */
package dev.caltetro.modpackreward.config;

import dev.caltetro.modpackreward.ModpackReward;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.Yaml;

/**
 * Loads the server-side config.yml from the config dir, seeding it from the
 * jar's bundled default (assets/modpackreward/defaults/config.yml) on first
 * run. Unlike lang.yml, the user's file is the active source (no split).
 */
public final class ConfigLoader {

    private ConfigLoader() {}

    public static Map<String, Object> read(Path configDir) {
        Path file = configDir.resolve("config.yml");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(configDir);
                // A null resource is allowed here, and try-with-resources skips closing it. With
                // no bundled copy nothing is written, so the read below throws and the catch
                // returns an empty map.
                try (InputStream in = bundled()) {
                    if (in != null) Files.write(file, in.readAllBytes());
                }
            }
            Object root = new Yaml().load(Files.readString(file));
            // An empty file loads as null, and a top-level list or scalar is not a Map; both give
            // an empty map.
            return root instanceof Map ? (Map<String, Object>) root : Map.of();
        } catch (Exception e) {
            ModpackReward.LOG.warn("[ModpackReward] failed to read config.yml, using defaults: {}", e.toString());
            return Map.of();
        }
    }

    private static InputStream bundled() {
        Optional<Path> p = FabricLoader.getInstance().getModContainer("modpackreward")
                .flatMap(c -> c.findPath("assets/modpackreward/defaults/config.yml"));
        if (p.isPresent()) {
            try { return Files.newInputStream(p.get()); } catch (Exception e) { return null; }
        }
        return null;
    }
}
