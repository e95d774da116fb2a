// Stand-in for Minecraft's packet byte buffer: bytes written at the end, read from the front.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class class_9129 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataInputStream in;

    public void writeUtf(String s) {
        try { new DataOutputStream(bytes).writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String readUtf() {
        try {
            // The bytes are captured at the first read, so later writes are never read, unlike
            // Minecraft's buffer.
            if (in == null) in = new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
            return in.readUTF();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
