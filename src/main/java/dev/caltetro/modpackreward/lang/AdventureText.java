/*
 * Converts an Adventure component tree into a vanilla text component, node by node and
 * recursively. Each node keeps its literal content, its color, any explicitly set decorations, and
 * the click and hover events the vanilla side can express. Its converted children are then
 * appended in order.
 */
package dev.caltetro.modpackreward.lang;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

/** Adventure Component -> vanilla MutableComponent. */
public final class AdventureText {
    private AdventureText() {}

    public static net.minecraft.class_5250 toMinecraft(Component c) {
        // Non-text components, such as translatable ones, contribute empty content, though their
        // style and children are still converted.
        String content = (c instanceof TextComponent tc) ? tc.content() : "";
        net.minecraft.class_5250 out = net.minecraft.class_2561.method_43470(content);
        net.minecraft.class_2583 style = net.minecraft.class_2583.field_24360; // EMPTY
        TextColor color = c.color();
        if (color != null)
            style = style.method_27703(net.minecraft.class_5251.method_27717(color.value()));
        // Each method reference captures the current value of style when the argument is
        // evaluated, so the five calls build on each other instead of each starting from EMPTY.
        style = deco(style, c, TextDecoration.BOLD, style::method_10982);
        style = deco(style, c, TextDecoration.ITALIC, style::method_10978);
        style = deco(style, c, TextDecoration.UNDERLINED, style::method_30938);
        style = deco(style, c, TextDecoration.STRIKETHROUGH, style::method_36140);
        style = deco(style, c, TextDecoration.OBFUSCATED, style::method_36141);
        ClickEvent click = c.clickEvent();
        if (click != null) {
            net.minecraft.class_2558.class_2559 action = switch (click.action()) {
                case RUN_COMMAND -> net.minecraft.class_2558.class_2559.field_11750;
                case SUGGEST_COMMAND -> net.minecraft.class_2558.class_2559.field_11745;
                case OPEN_URL -> net.minecraft.class_2558.class_2559.field_11749;
                case COPY_TO_CLIPBOARD -> net.minecraft.class_2558.class_2559.field_21462;
                // Click actions other than these four are dropped, and the style gets no click
                // event.
                default -> null;
            };
            if (action != null)
                style = style.method_10958(new net.minecraft.class_2558(action, click.value()));
        }
        HoverEvent<?> hover = c.hoverEvent();
        // Only SHOW_TEXT hovers whose value is a Component are carried over, converted
        // recursively; other hover kinds are ignored.
        if (hover != null && hover.action() == HoverEvent.Action.SHOW_TEXT && hover.value() instanceof Component hc)
            style = style.method_10949(new net.minecraft.class_2568(
                net.minecraft.class_2568.class_5247.field_24342, toMinecraft(hc)));
        out.method_10862(style);
        // Adventure guarantees children is non-null (may be empty); do not null-check.
        for (Component child : c.children()) out.method_10852(toMinecraft(child));
        return out;
    }

    private interface DecoFn { net.minecraft.class_2583 apply(boolean on); }

    private static net.minecraft.class_2583 deco(net.minecraft.class_2583 style, Component c,
            TextDecoration d, DecoFn fn) {
        var st = c.decoration(d);
        // An unset decoration leaves the style untouched, so the node inherits it from its parent;
        // only an explicit true or false is written.
        if (st == TextDecoration.State.TRUE) return fn.apply(true);
        if (st == TextDecoration.State.FALSE) return fn.apply(false);
        return style;
    }
}
