// Stand-in for Minecraft's command source: a player, or the console (player null).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(String name, class_3222 method_44023, MinecraftServer method_9211, int permissionLevel) {
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { method_9211.print(name, feedback.get(), false); }

    public void method_9213(class_2561 error) { method_9211.print(name, error, true); }
}
