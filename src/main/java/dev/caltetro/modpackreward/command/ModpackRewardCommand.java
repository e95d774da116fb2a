/*
 * Each command registration pass builds a literal tree under the mod ID, plus an mpr alias that
 * redirects into it. Player subcommands read the SessionTracker's verified flag and the
 * ClaimStore: claim grants the configured reward commands once and records the claim, and status
 * reports the same state as text. Admin subcommands are gated by permission nodes that fall back
 * to operator level 4, and they change the claim or promo stores or reload config. The bulk resets
 * act only on a second confirm literal. Handlers return 1 on success and 0 when they refuse or
 * find nothing.
 */
package dev.caltetro.modpackreward.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.caltetro.modpackreward.ModpackReward;
import dev.caltetro.modpackreward.lang.Lang;
import dev.caltetro.modpackreward.reminder.ReminderScheduler;
import dev.caltetro.modpackreward.reward.RewardService;

import java.util.Optional;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ModpackRewardCommand {
    private ModpackRewardCommand() {}

    /**
     * The callback runs on every command registration pass, so the tree is built fresh in each
     * one.
     */
    public static void register() {
        // Registers the full tree, then a short /mpr alias that redirects to it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The root check defaults to true, so every source may use it unless a permission
            // provider denies the node. Because all subcommands sit below the root, an admin needs
            // both this node and the admin node.
            LiteralArgumentBuilder<class_2168> root = class_2170.method_9247(ModpackReward.MOD_ID)
                .requires(src -> Permissions.check(src, "modpackreward.claim", true))
                .executes(ctx -> HelpBook.show(ctx.getSource(), 1))
                .then(class_2170.method_9247("claim")
                    .executes(ModpackRewardCommand::claim))
                .then(class_2170.method_9247("status")
                    .executes(ModpackRewardCommand::status))
                .then(class_2170.method_9247("help")
                    .executes(ctx -> HelpBook.show(ctx.getSource(), 1))
                    .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> HelpBook.show(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page")))))
                .then(class_2170.method_9247("reset")
                    .requires(src -> Permissions.check(src, "modpackreward.admin.reset", 4))
                    .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(ModpackRewardCommand::reset)))
                .then(class_2170.method_9247("resetall")
                    .requires(src -> Permissions.check(src, "modpackreward.admin.resetall", 4))
                    .executes(ModpackRewardCommand::resetAllPrompt)
                    .then(class_2170.method_9247("confirm")
                        .executes(ModpackRewardCommand::resetAllConfirm)))
                .then(class_2170.method_9247("resetpromo")
                    .requires(src -> Permissions.check(src, "modpackreward.admin.resetpromo", 4))
                    .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(ModpackRewardCommand::resetPromo)))
                .then(class_2170.method_9247("resetallpromo")
                    .requires(src -> Permissions.check(src, "modpackreward.admin.resetallpromo", 4))
                    .executes(ModpackRewardCommand::resetAllPromoPrompt)
                    .then(class_2170.method_9247("confirm")
                        .executes(ModpackRewardCommand::resetAllPromoConfirm)))
                .then(class_2170.method_9247("reload")
                    .requires(src -> Permissions.check(src, "modpackreward.admin.reload", 4))
                    .executes(ModpackRewardCommand::reload));
            // Keeping the built node lets the alias redirect to it, so whatever follows mpr is
            // parsed by the same children and their permission checks.
            LiteralCommandNode<class_2168> built = dispatcher.register(root);
            // /mpr <sub> -> same tree as /modpackreward <sub>; bare /mpr shows the help as well
            dispatcher.register(class_2170.method_9247("mpr")
                .executes(ctx -> HelpBook.show(ctx.getSource(), 1))
                .redirect(built));
        });
    }

    // ---- Player: claim ----
    private static int claim(CommandContext<class_2168> ctx) {
        // Null for non-player sources such as the console, which get an error instead of a reward.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Only players can claim."));
            return 0;
        }
        UUID uuid = player.method_5667();
        // The checks run in order: unverified players are refused before the claim store is
        // consulted, and a repeat claim is refused by hasClaimed.
        if (!ModpackReward.sessions().isVerified(uuid)) {
            player.method_7353(Lang.text("not-verified"), false);
            return 0;
        }
        if (ModpackReward.claims().hasClaimed(uuid)) {
            player.method_7353(Lang.text("already-claimed"), false);
            return 0;
        }
        RewardService.grant(ctx.getSource().method_9211(), player,
            ModpackReward.config().rewardCommands());
        // The claim is recorded after granting, with the player's name and the current time, so
        // the next attempt hits the already-claimed branch.
        ModpackReward.claims().recordClaim(uuid, player.method_7334().getName(), System.currentTimeMillis());
        // Claiming ends reminder tracking for this player.
        ReminderScheduler.untrack(uuid);
        player.method_7353(Lang.text("claim-success"), false);
        return 1;
    }

    // ---- Player: status ----
    private static int status(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        // A non-player source gets no output and a 0 result.
        if (player == null) return 0;
        UUID uuid = player.method_5667();
        // Not verified takes precedence, so a player who has claimed but has no current hello
        // still sees the not-verified status.
        if (!ModpackReward.sessions().isVerified(uuid)) {
            player.method_7353(Lang.text("status-not-verified"), false);
        } else if (ModpackReward.claims().hasClaimed(uuid)) {
            player.method_7353(Lang.text("status-verified-claimed"), false);
        } else {
            player.method_7353(Lang.text("status-verified-unclaimed"), false);
        }
        return 1;
    }

    // ---- Admin: reset <player> ----
    private static int reset(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "player");
        // Resolves the typed name to a profile; a name that cannot be resolved gets the
        // unknown-player error and a 0 result.
        Optional<GameProfile> profile = ctx.getSource().method_9211().method_3793().method_14515(name);
        if (profile.isEmpty()) {
            ctx.getSource().method_9213(Lang.text("reset-unknown-player", "player", name));
            return 0;
        }
        UUID uuid = profile.get().getId();
        // reset reports whether a claim existed. Reminders are untracked either way, and the
        // result picks the success or not-found text.
        boolean removed = ModpackReward.claims().reset(uuid);
        ReminderScheduler.untrack(uuid);
        // Admin changes pass true as the second feedback argument, while the prompts and help pass
        // false.
        ctx.getSource().method_9226(() ->
            Lang.text(removed ? "reset-success" : "reset-not-found", "player", name), true);
        return removed ? 1 : 0;
    }

    // ---- Admin: resetall (two-step confirm) ----
    private static int resetAllPrompt(CommandContext<class_2168> ctx) {
        // Only reports how many claims exist; nothing is removed until the confirm literal runs.
        int count = ModpackReward.claims().count();
        ctx.getSource().method_9226(() ->
            Lang.text("resetall-confirm", "count", String.valueOf(count)), false);
        return 1;
    }

    private static int resetAllConfirm(CommandContext<class_2168> ctx) {
        // resetAll returns how many claims were removed, and that number is echoed back; the
        // command returns 1 even when the count is 0.
        int removed = ModpackReward.claims().resetAll();
        ctx.getSource().method_9226(() ->
            Lang.text("resetall-success", "count", String.valueOf(removed)), true);
        return 1;
    }

    // ---- Admin: resetpromo <player> ----
    private static int resetPromo(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "player");
        Optional<GameProfile> profile = ctx.getSource().method_9211().method_3793().method_14515(name);
        if (profile.isEmpty()) {
            ctx.getSource().method_9213(Lang.text("reset-unknown-player", "player", name));
            return 0;
        }
        UUID uuid = profile.get().getId();
        // Only the promo record is cleared; claims and reminder tracking are left untouched.
        boolean removed = ModpackReward.promos().reset(uuid);
        ctx.getSource().method_9226(() ->
            Lang.text(removed ? "resetpromo-success" : "resetpromo-not-found", "player", name), true);
        return removed ? 1 : 0;
    }

    // ---- Admin: resetallpromo (two-step confirm) ----
    private static int resetAllPromoPrompt(CommandContext<class_2168> ctx) {
        // Mirrors resetAllPrompt for promo records: it shows a count only and changes nothing.
        int count = ModpackReward.promos().count();
        ctx.getSource().method_9226(() ->
            Lang.text("resetallpromo-confirm", "count", String.valueOf(count)), false);
        return 1;
    }

    private static int resetAllPromoConfirm(CommandContext<class_2168> ctx) {
        // Returns 1 whatever number of promo records was removed.
        int removed = ModpackReward.promos().resetAll();
        ctx.getSource().method_9226(() ->
            Lang.text("resetallpromo-success", "count", String.valueOf(removed)), true);
        return 1;
    }

    // ---- Admin: reload ----
    private static int reload(CommandContext<class_2168> ctx) {
        // The new reward commands and lang text apply from the next claim or message onward; the
        // claim and promo stores stay as they are.
        ModpackReward.reload();
        ctx.getSource().method_9226(() -> Lang.text("reload-success"), true);
        return 1;
    }
}
