/*
 * Defines the handshake payload as a record with a single version field. CODEC reads and writes
 * that field, and the identifier method returns the shared ID built from the namespace and path
 * strings.
 */
package dev.caltetro.modpackreward.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Handshake packet carrying a version string (at most 64 characters).
 */
public record HelloPayload(String version) implements class_8710 {
    public static final class_8710.class_9154<HelloPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("modpackreward", "hello"));

    /**
     * Encoding reads the field through the version accessor, and decoding rebuilds the record with
     * the canonical constructor.
     */
    public static final class_9139<class_9129, HelloPayload> CODEC =
            class_9139.method_56434(class_9135.method_56364(64), HelloPayload::version, HelloPayload::new);

    @Override
    public class_8710.class_9154<HelloPayload> method_56479() {
        // Returns the single static instance, so every payload of this type reports the same
        // identifier.
        return ID;
    }
}
