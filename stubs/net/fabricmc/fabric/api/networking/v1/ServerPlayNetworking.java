// Stand-in for Fabric API's server-side play networking: the receiver of each payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /**
     * Replaces any earlier receiver of the id here, where Fabric API keeps the first and returns
     * false.
     */
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        receivers.put(id, handler);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<T> id) {
        return (PlayPayloadHandler<T>) receivers.get(id);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player, MinecraftServer server) {}
}
