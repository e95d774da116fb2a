package dev.caltetro.modpackreward.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.caltetro.modpackreward.ModpackReward;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The claims file: a plain JSON array of {@link ClaimRecord} entries, kept in
 * memory keyed by player UUID.
 */
public final class ClaimStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<ArrayList<ClaimRecord>>() {}.getType();

    private final Path file;
    /**
     * The concurrent map lets hasClaimed and count read without the monitor that the mutating
     * methods hold.
     */
    private final Map<UUID, ClaimRecord> claims = new ConcurrentHashMap<>();

    public ClaimStore(Path file) { this.file = file; }

    /** Load from disk; if the file is missing or corrupt, start empty (never crash). */
    public void load() {
        // Clearing first makes this a full reload; the catch clears again so no partially read
        // entries survive.
        claims.clear();
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file);
            List<ClaimRecord> list = GSON.fromJson(json, LIST_TYPE);
            if (list != null) {
                for (ClaimRecord r : list) {
                    // Entries without a UUID are dropped; for a duplicate UUID the later entry
                    // wins.
                    if (r != null && r.uuid() != null) claims.put(r.uuid(), r);
                }
            }
        } catch (Exception e) {
            claims.clear();
            ModpackReward.LOG.warn("Failed to read claims file {}, starting empty", file, e);
        }
    }

    public boolean hasClaimed(UUID uuid) { return claims.containsKey(uuid); }

    /** Record a fresh claim and persist. */
    public synchronized void recordClaim(UUID uuid, String name, long whenMillis) {
        // Overwrites an existing claim, replacing its name and time.
        claims.put(uuid, new ClaimRecord(uuid, name, whenMillis));
        save();
    }

    /** Remove one player (operator reset). Returns whether they had a claim. */
    public synchronized boolean reset(UUID uuid) {
        boolean had = claims.remove(uuid) != null;
        if (had) save();
        return had;
    }

    /** Remove every claim. Returns how many were cleared. */
    public synchronized int resetAll() {
        int n = claims.size();
        claims.clear();
        save();
        return n;
    }

    /** Number of stored claims (for feedback/diagnostics). */
    public int count() { return claims.size(); }

    /** Write the map out atomically (write temp, then move). */
    private synchronized void save() {
        // Rewrites the whole map each time via a sibling named file name plus ".tmp". Any
        // IOException, AtomicMoveNotSupportedException included, reaches the caller as a
        // RuntimeException after the map has already changed.
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(new ArrayList<>(claims.values()), LIST_TYPE));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new RuntimeException("Failed to write claims file: " + file, e);
        }
    }
}
