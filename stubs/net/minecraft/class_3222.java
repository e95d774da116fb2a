// Stand-in for Minecraft's server player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class class_3222 {
    private final GameProfile profile;
    private final MinecraftServer server;
    public int permissionLevel;

    public class_3222(GameProfile profile, MinecraftServer server) {
        this.profile = profile;
        this.server = server;
    }

    public UUID method_5667() { return profile.getId(); }

    public GameProfile method_7334() { return profile; }

    public MinecraftServer server() { return server; }

    /**
     * The overlay flag is ignored here; Minecraft shows an overlay message above the hotbar, not
     * in chat.
     */
    public void method_7353(class_2561 text, boolean overlay) { server.print(profile.getName(), text, false); }

    /** The source of the commands this player types. */
    public class_2168 commandSource() { return new class_2168(profile.getName(), this, server, permissionLevel); }
}
