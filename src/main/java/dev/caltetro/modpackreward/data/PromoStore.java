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
 * The promo-seen file: records every player the promo has already been shown
 * to. Mirrors {@link ClaimStore}: a plain JSON array of {@link PromoRecord}
 * entries, kept in memory keyed by player UUID.
 */
public final class PromoStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<ArrayList<PromoRecord>>() {}.getType();

    private final Path file;
    /**
     * Writers hold the instance monitor; the concurrent map lets hasBeenShown and count run
     * without it.
     */
    private final Map<UUID, PromoRecord> shown = new ConcurrentHashMap<>();

    public PromoStore(Path file) { this.file = file; }

    /** Load from disk; if the file is missing or corrupt, start empty (never crash). */
    public void load() {
        // Full reload; a JSON literal null parses to a null list and leaves the store empty.
        shown.clear();
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file);
            List<PromoRecord> list = GSON.fromJson(json, LIST_TYPE);
            if (list != null) {
                for (PromoRecord r : list) {
                    // Records without a UUID are skipped; a repeated UUID keeps its last record.
                    if (r != null && r.uuid() != null) shown.put(r.uuid(), r);
                }
            }
        } catch (Exception e) {
            shown.clear();
            ModpackReward.LOG.warn("Failed to read promo file {}, starting empty", file, e);
        }
    }

    public boolean hasBeenShown(UUID uuid) { return shown.containsKey(uuid); }

    /** Record a fresh view and persist. */
    public synchronized void markShown(UUID uuid, String name, long whenMillis) {
        // Re-marking a player replaces the stored name and time.
        shown.put(uuid, new PromoRecord(uuid, name, whenMillis));
        save();
    }

    /** Remove one player (operator replay). Returns whether they had been shown. */
    public synchronized boolean reset(UUID uuid) {
        boolean had = shown.remove(uuid) != null;
        // No write when the player had no record.
        if (had) save();
        return had;
    }

    /** Remove every record. Returns how many were cleared. */
    public synchronized int resetAll() {
        int n = shown.size();
        shown.clear();
        // Always writes, producing an empty array when nothing was stored.
        save();
        return n;
    }

    /** Number of stored records (for feedback/diagnostics). */
    public int count() { return shown.size(); }

    /** Write the map out atomically (write temp, then move). */
    private synchronized void save() {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            // Values are written in the map's iteration order, which is unspecified; the
            // temp-then-move leaves the previous file whole if writing fails.
            Files.writeString(tmp, GSON.toJson(new ArrayList<>(shown.values()), LIST_TYPE));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // The map was already mutated, so memory and disk differ until the next successful
            // save.
            throw new RuntimeException("Failed to write promo file: " + file, e);
        }
    }
}
