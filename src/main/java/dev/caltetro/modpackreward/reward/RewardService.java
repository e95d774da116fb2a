/*
 * Runs each configured reward command for a player after swapping the %player% and %uuid%
 * placeholders for the name and UUID read from that player. Commands run in list order, and a
 * failing command is logged without stopping the rest.
 */
package dev.caltetro.modpackreward.reward;

import dev.caltetro.modpackreward.ModpackReward;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Grants a configured reward by dispatching its commands with %player% / %uuid% substituted. */
public final class RewardService {
    private RewardService() {}

    /**
     * Replaces every occurrence of each placeholder; for example, "give %player% 1" with name "P1"
     * becomes "give P1 1".
     */
    public static String substitute(String command, String playerName, UUID uuid) {
        return command
                .replace("%player%", playerName)
                .replace("%uuid%", uuid.toString());
    }

    public static void grant(MinecraftServer server, class_3222 player, List<String> commands) {
        String name = player.method_7334().getName();
        UUID uuid = player.method_5667();
        for (String raw : commands) {
            String cmd = substitute(raw, name, uuid);
            try {
                // Any exception thrown here is caught and logged together with the substituted
                // command.
                server.method_3734().method_44252(server.method_3739(), cmd);
            } catch (Exception e) {
                ModpackReward.LOG.warn("[ModpackReward] reward command failed: '{}' ({})", cmd, e.toString());
            }
        }
    }
}
