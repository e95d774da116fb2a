// Stand-in for Minecraft's text style (immutable; each setter returns a new style).
package net.minecraft;

/**
 * Unlike Minecraft's Style, this record has no insertion or font field, and its equality and text
 * form are those of a plain record.
 */
public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined,
                         Boolean strikethrough, Boolean obfuscated, class_2558 click, class_2568 hover) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, click, hover); }
    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, click, hover); }
    public class_2583 method_10978(Boolean b) { return new class_2583(color, bold, b, underlined, strikethrough, obfuscated, click, hover); }
    public class_2583 method_30938(Boolean b) { return new class_2583(color, bold, italic, b, strikethrough, obfuscated, click, hover); }
    public class_2583 method_36140(Boolean b) { return new class_2583(color, bold, italic, underlined, b, obfuscated, click, hover); }
    public class_2583 method_36141(Boolean b) { return new class_2583(color, bold, italic, underlined, strikethrough, b, click, hover); }
    public class_2583 method_10958(class_2558 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hover); }
    public class_2583 method_10949(class_2568 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, click, e); }
}
