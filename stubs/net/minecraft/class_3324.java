// Stand-in for Minecraft's player manager: the players online.
package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3324 {
    /**
     * Online players sit in a public map keyed by UUID here, while Minecraft keeps its players in
     * private fields.
     */
    public final Map<UUID, class_3222> online = new ConcurrentHashMap<>();

    public class_3222 method_14602(UUID uuid) { return online.get(uuid); }

    public class_3222 byName(String name) {
        return online.values().stream().filter(p -> p.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
