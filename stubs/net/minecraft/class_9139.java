// Stand-in for Minecraft's packet codec: encodes a V into a B and decodes it back.
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    /** The codec of a payload with one field. */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> getter, Function<T1, C> constructor) {
        return new class_9139<>() {
            public void encode(B buf, C value) { codec.encode(buf, getter.apply(value)); }
            public C decode(B buf) { return constructor.apply(codec.decode(buf)); }
        };
    }
}
