/*
 * Tracks two flags per player in concurrent sets, one for a received hello and one for
 * verification. The mark methods add to a set, the queries test membership, and clear drops both
 * flags.
 */
package dev.caltetro.modpackreward.session;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory, per-session verification state. Nothing here is persisted. */
public final class SessionTracker {
    private final Set<UUID> verified = ConcurrentHashMap.newKeySet();
    private final Set<UUID> helloReceived = ConcurrentHashMap.newKeySet();

    public void markHelloReceived(UUID uuid) { helloReceived.add(uuid); }
    public boolean helloReceived(UUID uuid) { return helloReceived.contains(uuid); }

    public void markVerified(UUID uuid) { verified.add(uuid); }
    public boolean isVerified(UUID uuid) { return verified.contains(uuid); }

    /**
     * Adding an existing UUID changes nothing, so repeated marks are harmless.
     */
    public void clear(UUID uuid) {
        verified.remove(uuid);
        helloReceived.remove(uuid);
    }
}
