// Stand-in for fabric-permissions-api with no permissions mod installed.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {}

    /**
     * The permission name is never read, so the fallback is returned even where a permissions mod
     * would grant or deny it.
     */
    public static boolean check(class_2168 source, String permission, boolean fallback) { return fallback; }

    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        return source.permissionLevel() >= defaultRequiredLevel;
    }
}
