package dev.caltetro.modpackreward;

import dev.caltetro.modpackreward.net.HelloPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side: sends the modpack-version hello handshake on join.
 * Bump {@link #MODPACK_VERSION} when rebuilding the pack.
 */
@Environment(EnvType.CLIENT)
public final class ModpackRewardClient implements ClientModInitializer {
    /** Semantic "X.Y.Z"; compared against the server's required version. */
    public static final String MODPACK_VERSION = "1.0.0";

    @Override
    public void onInitializeClient() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (ClientPlayNetworking.canSend(HelloPayload.ID)) {
                ClientPlayNetworking.send(new HelloPayload(MODPACK_VERSION));
            }
        });
    }
}
