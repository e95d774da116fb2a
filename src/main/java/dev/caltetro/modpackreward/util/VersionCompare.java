package dev.caltetro.modpackreward.util;

/** Compares dotted numeric versions ("X.Y.Z") part by part; a missing part counts as 0. */
public final class VersionCompare {
    private VersionCompare() {}

    /** A null, blank or non-numeric version (either side) never meets the requirement. */
    public static boolean meetsRequirement(String clientVersion, String requiredVersion) {
        long[] client = parse(clientVersion);
        long[] required = parse(requiredVersion);
        if (client == null || required == null) return false;
        for (int i = 0; i < Math.max(client.length, required.length); i++) {
            long c = i < client.length ? client[i] : 0;
            long r = i < required.length ? required[i] : 0;
            if (c != r) return c > r;
        }
        return true;
    }

    private static long[] parse(String version) {
        if (version == null || version.isBlank()) return null;
        String[] parts = version.trim().split("\\.", -1);
        long[] out = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].matches("\\d{1,18}")) return null;
            out[i] = Long.parseLong(parts[i]);
        }
        return out;
    }
}
