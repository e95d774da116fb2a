package dev.caltetro.modpackreward.schedule;

import dev.caltetro.modpackreward.ModpackReward;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/** Runs one-shot tasks on the server thread after a number of ticks. */
public final class DelayedTasks {
    private record Task(long dueTick, Consumer<MinecraftServer> action) {}

    private static final List<Task> tasks = new ArrayList<>();
    private static long tick = 0;

    private DelayedTasks() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(DelayedTasks::onTick);
    }

    public static synchronized void schedule(long delayTicks, Consumer<MinecraftServer> action) {
        // Negative delays clamp to zero; a zero delay runs on the next tick, because tick
        // increments before the check.
        tasks.add(new Task(tick + Math.max(0, delayTicks), action));
    }

    private static synchronized void onTick(MinecraftServer server) {
        tick++;
        if (tasks.isEmpty()) return;
        // Due tasks run in scheduling order; each is removed before it runs, so a throwing task
        // never reruns. The loop walks a copy, so a task that schedules another does not break it.
        for (Task t : new ArrayList<>(tasks)) {
            if (tick >= t.dueTick()) {
                tasks.remove(t);
                try {
                    t.action().accept(server);
                } catch (Exception e) {
                    ModpackReward.LOG.warn("[ModpackReward] delayed task failed: {}", e.toString());
                }
            }
        }
    }
}
