/*
 * Client hello payloads are passed to the server thread, where onHello sets the hello and verified
 * flags in the shared SessionTracker. Each join schedules onJoinDelay after a configured delay,
 * and it reads those flags to choose one outcome. A verified player who has not claimed gets a
 * login notice and reminder tracking. A player whose hello failed the version check gets a
 * version-too-low message. Anyone else gets a one-time install promo, recorded in PromoStore.
 * Disconnect clears the player's flags and reminder tracking.
 */
package dev.caltetro.modpackreward;

import dev.caltetro.modpackreward.command.ModpackRewardCommand;
import dev.caltetro.modpackreward.config.ConfigLoader;
import dev.caltetro.modpackreward.config.ModConfig;
import dev.caltetro.modpackreward.data.ClaimStore;
import dev.caltetro.modpackreward.data.PromoStore;
import dev.caltetro.modpackreward.lang.Lang;
import dev.caltetro.modpackreward.net.HelloPayload;
import dev.caltetro.modpackreward.promo.PromoMessage;
import dev.caltetro.modpackreward.reminder.ReminderScheduler;
import dev.caltetro.modpackreward.schedule.DelayedTasks;
import dev.caltetro.modpackreward.session.SessionTracker;
import dev.caltetro.modpackreward.util.VersionCompare;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side entry point. Wires the protocol handshake, join flow, reminders,
 * and the {@code /modpackreward} command tree.
 *
 * <p>Config and lang are global (single dir), not per-world.
 */
public final class ModpackReward implements ModInitializer {
    public static final String MOD_ID = "modpackreward";
    public static final Logger LOG = LoggerFactory.getLogger("ModpackReward");

    /**
     * Null until onInitialize runs; reload swaps in a new config object, and later calls to
     * config() return that one.
     */
    private static ModConfig config;
    private static ClaimStore claims;
    private static PromoStore promos;
    private static final SessionTracker sessions = new SessionTracker();

    public static ModConfig config() { return config; }
    public static ClaimStore claims() { return claims; }
    public static PromoStore promos() { return promos; }
    public static SessionTracker sessions() { return sessions; }

    public static Path configDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
    }

    /**
     * Only config and lang text are read again here; claim and promo records are not re-read.
     */
    public static void reload() {
        config = ModConfig.fromMap(ConfigLoader.read(configDir()));
        Lang.load(configDir());
    }

    @Override
    public void onInitialize() {
        // This must come before the receiver registration for the same ID below.
        PayloadTypeRegistry.playC2S().register(HelloPayload.ID, HelloPayload.CODEC);

        claims = new ClaimStore(configDir().resolve("claims.json"));
        claims.load();
        promos = new PromoStore(configDir().resolve("promoted.json"));
        promos.load();
        reload();

        ServerPlayNetworking.registerGlobalReceiver(HelloPayload.ID, (payload, context) -> {
            var player = context.player();
            String version = payload.version();
            // Networking callbacks run off the server thread, so onHello is queued onto it with
            // the player and version captured as plain values.
            context.server().execute(() -> onHello(player, version));
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UUID uuid = handler.field_14140.method_5667();
            // Converts seconds to ticks at 20 per second, so a 3-second delay gives 60 ticks; the
            // 20L keeps the multiplication in long.
            long delayTicks = config.joinMessageDelaySeconds() * 20L;
            // Only the UUID is captured, and the player is looked up again when the task runs. The
            // delay lets the client's hello be recorded before the session flags are read.
            DelayedTasks.schedule(delayTicks, srv -> onJoinDelay(srv, uuid));
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // A reconnecting player stays unverified until a fresh hello arrives.
            sessions.clear(handler.field_14140.method_5667());
            ReminderScheduler.untrack(handler.field_14140.method_5667());
        });

        ModpackRewardCommand.register();
        ReminderScheduler.register();
        DelayedTasks.register();

        LOG.info("[ModpackReward] ready");
    }

    private static void onHello(class_3222 player, String clientVersion) {
        if (player == null) return;
        sessions.markHelloReceived(player.method_5667());
        // The hello flag is set even when the version check fails, which lets onJoinDelay tell an
        // outdated modpack apart from none at all.
        if (VersionCompare.meetsRequirement(clientVersion, config.requiredVersion())) {
            sessions.markVerified(player.method_5667());
        }
    }

    private static void onJoinDelay(MinecraftServer server, UUID uuid) {
        // Null if the player left during the delay; in that case nothing is sent.
        var player = server.method_3760().method_14602(uuid);
        if (player == null) return;

        if (sessions.isVerified(uuid)) {
            // A verified player who has already claimed gets no message and no reminders.
            if (!claims.hasClaimed(uuid)) {
                player.method_7353(Lang.text("login-notice"), false);
                ReminderScheduler.track(uuid);
            }
            return;
        }

        if (sessions.helloReceived(uuid)) {
            // Has the mod but version is too low.
            player.method_7353(Lang.text("version-too-low",
                    "version", config.requiredVersion()), false);
            return;
        }

        // markShown below makes every later join stop here until an admin resets the promo record.
        if (!config.promoEnabled() || promos.hasBeenShown(uuid)) return;
        var platforms = config.enabledPlatforms();
        // An empty platform list skips the promo without marking it shown.
        if (platforms.isEmpty()) return;
        player.method_7353(PromoMessage.build(platforms), false);
        promos.markShown(uuid, player.method_7334().getName(), System.currentTimeMillis());
    }
}
