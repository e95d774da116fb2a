// Stand-in for the Minecraft server: loads the mods as Fabric does, ticks 20 times a second and
// takes the console lines of the README from standard input. Players' game clients are stood in
// for by the mods' client entrypoints.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3312;
import net.minecraft.class_3324;

public class MinecraftServer {
    static {
        // The mods' log lines go to standard output with the server's own.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
    }

    private final class_3324 players = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final class_2170 commands = new class_2170();
    private final Queue<String> lines = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(Path gameDir) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Client entrypoints run inside the server process here, where a Fabric dedicated server
        // never runs them.
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // The registry access is null here, where Fabric API passes the server's real one.
        CommandRegistrationCallback.EVENT.fire(c -> c.register(commands.dispatcher, null, class_2170.class_5364.DEDICATED));
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(""));
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) server.input(line);
            } catch (Exception e) {
                System.out.println("[server] console closed: " + e);
            }
            server.input("stop");
        });
        console.setDaemon(true);
        console.start();
        while (server.running) {
            server.tick();
            // The sleep is a flat 50 ms whatever the tick took, whereas Minecraft times ticks to
            // start 50 ms apart.
            Thread.sleep(50);
        }
    }

    /** Queues a console line; the next tick runs it. */
    public void input(String line) { lines.add(line); }

    /** One tick: the console lines and tasks that have arrived, then END_SERVER_TICK. */
    public void tick() {
        for (String line; (line = lines.poll()) != null; ) handle(line.trim());
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ServerTickEvents.END_SERVER_TICK.fire(l -> l.onEndTick(this));
    }

    private void handle(String line) {
        String[] w = line.split(" +", 3);
        if (line.isEmpty()) return;
        if (line.equals("stop")) {
            running = false;
        } else if (line.startsWith("/")) {
            commands.method_44252(method_3739(), line);
        } else if (w[0].equals("join") && w.length >= 2 && (w.length == 2 || w[2].equals("modpack"))) {
            join(w[1], w.length == 3);
        } else if ((w[0].equals("leave") || w[0].equals("op")) && w.length == 2) {
            class_3222 player = online(w[1]);
            if (player != null && w[0].equals("op")) {
                player.permissionLevel = 4;
                say(w[1] + " is now an operator (level 4)");
            } else if (player != null) {
                players.online.remove(player.method_5667());
                ServerPlayConnectionEvents.DISCONNECT.fire(l -> l.onPlayDisconnect(new class_3244(player), this));
                say(w[1] + " left the game");
            }
        } else if (w.length >= 2 && w[1].startsWith("/")) {
            class_3222 player = online(w[0]);
            if (player != null) commands.method_44252(player.commandSource(), line.substring(w[0].length()).trim());
        } else {
            say("Unknown console line: " + line);
        }
    }

    private class_3222 online(String name) {
        class_3222 player = players.byName(name);
        if (player == null) say("No player online named " + name);
        return player;
    }

    private void join(String name, boolean modpack) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(profile, this);
        players.online.put(profile.getId(), player);
        userCache.add(profile);
        say(name + " joined the game" + (modpack ? " with the modpack" : ""));
        ServerPlayConnectionEvents.JOIN.fire(l -> l.onPlayReady(new class_3244(player), null, this));
        if (modpack) {
            ClientPlayNetworking.connection = player;
            // Handler, sender and client are all null here, where Fabric API passes real ones.
            ClientPlayConnectionEvents.JOIN.fire(l -> l.onPlayReady(null, null, null));
        }
    }

    private void say(String message) { System.out.println("[server] " + message); }

    /** Prints a message to a player as [NAME] text, to the console as [console] text. */
    public void print(String to, class_2561 text, boolean error) {
        System.out.println("[" + to + "] " + (error ? "ERROR: " : "") + text);
    }

    public class_3324 method_3760() { return players; }

    public class_3312 method_3793() { return userCache; }

    public class_2170 method_3734() { return commands; }

    /**
     * This source is named console, whereas Minecraft's own server command source is named Server.
     */
    public class_2168 method_3739() { return new class_2168("console", null, this, 4); }

    /**
     * Tasks always wait for the next tick here; Minecraft runs one at once when called on the
     * server thread with none queued.
     */
    public void execute(Runnable task) { tasks.add(task); }
}
