// Stand-in for Minecraft's chat text.
package net.minecraft;

public interface class_2561 {
    /** The plain text of this part and its children. */
    String getString();

    static class_5250 method_43470(String literal) { return new class_5250(literal); }

    static class_5250 method_43473() { return new class_5250(""); }
}
