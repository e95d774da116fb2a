/*
 * Assembles one chat message from localized text: an intro, then one button per configured
 * platform. Each button carries a style with a click event and a hover event, both built from the
 * platform URL, and the hover shows localized text filled with the name and URL.
 */
package dev.caltetro.modpackreward.promo;

import dev.caltetro.modpackreward.config.ModConfig;
import dev.caltetro.modpackreward.lang.Lang;

import java.util.List;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/** Builds one chat message: an intro plus one clickable button per platform. */
public final class PromoMessage {
    private PromoMessage() {}

    /**
     * With an empty list the result is just the intro text, and buttons follow list order.
     */
    public static class_5250 build(List<ModConfig.Platform> platforms) {
        class_5250 msg = Lang.text("promo-intro");
        for (ModConfig.Platform p : platforms) {
            // The space goes before each button, so neighbours are separated and nothing trails
            // the last button.
            msg.method_10852(class_2561.method_43470(" "));
            class_5250 button = Lang.text("promo-button", "name", p.name())
                    .method_27694(s -> s
                            .method_10958(new class_2558(class_2558.class_2559.field_11749, p.url()))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                    Lang.text("promo-button-hover", "name", p.name(), "url", p.url()))));
            msg.method_10852(button);
        }
        return msg;
    }
}
