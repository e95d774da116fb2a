package dev.caltetro.modpackreward.reminder;

import dev.caltetro.modpackreward.ModpackReward;
import dev.caltetro.modpackreward.lang.Lang;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Optionally nudges verified-but-unclaimed players on a repeating interval.
 *
 * Runs only when reminders are enabled in the config. Purely in-memory and
 * best-effort: pending reminders are not persisted, so they are lost on a
 * server restart.
 */
public final class ReminderScheduler {
    private static final Map<UUID, Long> nextDue = new ConcurrentHashMap<>();
    /**
     * Counts ticks since register; deadlines in nextDue use this count, not wall time.
     */
    private static long tickCounter = 0;

    private ReminderScheduler() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ReminderScheduler::onTick);
    }

    /** Schedule the first reminder for a player (no-op unless enabled). */
    public static void track(UUID uuid) {
        if (!ModpackReward.config().reminderEnabled()) return;
        nextDue.put(uuid, tickCounter + intervalTicks());
    }

    public static void untrack(UUID uuid) {
        nextDue.remove(uuid);
    }

    private static long intervalTicks() {
        // Minutes to ticks at 20 per second, floored at one minute: 5 minutes gives 5*60*20 =
        // 6000.
        return Math.max(1, ModpackReward.config().reminderIntervalMinutes()) * 60L * 20L;
    }

    private static void onTick(MinecraftServer server) {
        tickCounter++;
        // Skips the config lookup on idle ticks.
        if (nextDue.isEmpty()) return;

        // Reminders may have been disabled since these were scheduled.
        if (!ModpackReward.config().reminderEnabled()) {
            nextDue.clear();
            return;
        }

        for (Map.Entry<UUID, Long> e : nextDue.entrySet()) {
            if (tickCounter < e.getValue()) continue;

            UUID uuid = e.getKey();
            class_3222 p = server.method_3760().method_14602(uuid);
            // Offline, claimed or unverified players drop out rather than being rescheduled.
            if (p == null || ModpackReward.claims().hasClaimed(uuid) || !ModpackReward.sessions().isVerified(uuid)) {
                nextDue.remove(uuid); // they're gone, claimed, or no longer verified
                continue;
            }
            p.method_7353(Lang.text("reminder"), false);
            // The next reminder counts from now, so a late tick never sends catch-up reminders.
            nextDue.put(uuid, tickCounter + intervalTicks());
        }
    }
}
