// Stand-in for Minecraft's packet codecs.
package net.minecraft;

public final class class_9135 {
    private class_9135() {}

    /** A string codec that refuses a string of more than max characters, both ways. */
    public static class_9139<class_9129, String> method_56364(int max) {
        return new class_9139<>() {
            public void encode(class_9129 buf, String value) { buf.writeUtf(checked(value, max)); }
            public String decode(class_9129 buf) { return checked(buf.readUtf(), max); }
        };
    }

    private static String checked(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }
}
