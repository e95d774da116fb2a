package dev.caltetro.modpackreward;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Drives the stand-in server as a person at its console does, and reads what it printed. */
final class TestServer {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static MinecraftServer server;

    private TestServer() {}

    /** Writes the given files (name, content, ...) into the mod's config dir, then starts the server. */
    static Path start(Path gameDir, String... files) throws IOException {
        Path dir = Files.createDirectories(gameDir.resolve("config/modpackreward"));
        for (int i = 0; i + 1 < files.length; i += 2) Files.writeString(dir.resolve(files[i]), files[i + 1]);
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        server = new MinecraftServer(gameDir);
        return dir;
    }

    /** Runs the console lines in one tick; returns what was printed since the last read. */
    static String run(String... lines) {
        for (String line : lines) server.input(line);
        return ticks(1);
    }

    static String ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
        String out = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return out;
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
