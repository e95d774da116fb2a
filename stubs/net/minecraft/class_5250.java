// Stand-in for Minecraft's mutable text: content, a style and child parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    public final String content;
    public final List<class_2561> siblings = new ArrayList<>();
    public class_2583 style = class_2583.field_24360;

    class_5250(String content) { this.content = content; }

    public class_5250 method_10852(class_2561 child) { siblings.add(child); return this; }

    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }

    public class_5250 method_27694(UnaryOperator<class_2583> restyle) { return method_10862(restyle.apply(style)); }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 child : siblings) sb.append(child.getString());
        return sb.toString();
    }

    /** The plain text, each part with a click event followed by {action value}; children inherit it. */
    @Override
    public String toString() {
        if (style.click() != null) return getString() + "{" + style.click() + "}";
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 child : siblings) sb.append(child);
        return sb.toString();
    }
}
