// Stand-in for Fabric API's client-side play networking: a payload sent from the client whose
// connection is current is encoded, decoded on the server and handed to its receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    /** The player whose game client is running its callbacks; set by the stand-in server. */
    public static class_3222 connection;

    private ClientPlayNetworking() {}

    public static boolean canSend(class_8710.class_9154<?> id) { return ServerPlayNetworking.receiver(id) != null; }

    public static <T extends class_8710> void send(T payload) {
        @SuppressWarnings("unchecked")
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().codec(id);
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        T received = codec.decode(buf);
        ServerPlayNetworking.receiver(id).receive(received, new ServerPlayNetworking.Context(connection, connection.server()));
    }
}
