// Stand-in for the Fabric loader: finds the mods (each fabric.mod.json on the classpath),
// their files and entrypoints, and knows the game dir.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();
    private final Map<String, JsonObject> metadata = new LinkedHashMap<>();
    private final Map<String, Path> roots = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            ClassLoader loader = FabricLoader.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    String id = json.get("id").getAsString();
                    // A repeated mod id silently replaces the earlier one here, where the Fabric
                    // loader refuses duplicate ids.
                    metadata.put(id, json);
                    roots.put(id, Path.of(url.toURI()).getParent());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the mods' fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    /**
     * The Fabric loader has no such setter; its game dir is fixed at launch.
     */
    public void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    public Optional<ModContainer> getModContainer(String id) {
        Path root = roots.get(id);
        if (root == null) return Optional.empty();
        return Optional.of(file -> Optional.of(root.resolve(file)).filter(Files::exists));
    }

    /** Creates every mod's entrypoints of that kind ("main", "client"). */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject json : metadata.values()) {
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    // Only class names with a no-argument constructor work here; the Fabric loader
                    // also takes member references and adapters, and throws EntrypointException on
                    // failure.
                    Class<?> c = Class.forName(name.getAsString(), true, FabricLoader.class.getClassLoader());
                    out.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create entrypoint " + name, e);
                }
            }
        }
        return out;
    }
}
