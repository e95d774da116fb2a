/*
 * show clamps the requested page number and then builds a single text component. The component
 * holds a header with the page title and position, a rule line, one line per entry, and the
 * navigation row from nav. Entry usages carry a suggest click action, while navButton carries a
 * run action. Entries therefore fill the chat bar, and Prev, Index and Next switch pages at once.
 * colored is the shared helper that gives each plain text piece its palette color. The finished
 * component is sent once as command feedback.
 */
package dev.caltetro.modpackreward.command;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Paged, styled help menu. Each entry's usage text is clickable and puts its
 * command into the chat bar.
 * To add a page, drop a {@link Page} into {@link #PAGES}; Prev/Next buttons
 * appear automatically.
 */
public final class HelpBook {
    // Palette
    private static final int BRAND = 0x6EE7B7;     // mint green
    private static final int TITLE = 0xE5E7EB;     // light grey
    private static final int ACCENT = 0x93C5FD;    // command text (click-to-fill)
    private static final int MUTED = 0x9CA3AF;     // descriptions
    private static final int DIM = 0x4B5563;       // separators / nav hints

    /**
     * Holds only static members and is never instantiated.
     */
    private HelpBook() {}

    /**
     * One help line.
     *
     * @param usage   label shown on screen
     * @param desc    short description
     * @param suggest command to paste into chat on click
     */
    private record Entry(String usage, String desc, String suggest) {}

    /**
     * Entries render in list order. Suggest strings that end in a space, such as the reset ones,
     * leave the cursor ready for a player name.
     */
    private record Page(String title, List<Entry> entries) {}

    /** Add / edit pages here — Prev & Next are handled automatically. */
    private static final List<Page> PAGES = List.of(
        new Page("Player", List.of(
            new Entry("/mpr claim", "Claim your one-time modpack reward.", "/mpr claim"),
            new Entry("/mpr status", "Check whether you're detected and have claimed.", "/mpr status"),
            new Entry("/mpr help [page]", "Show this help.", "/mpr help")
        )),
        new Page("Admin", List.of(
            new Entry("/mpr reset <player>", "Clear one player's claim (they can claim again).", "/mpr reset "),
            new Entry("/mpr resetall", "Clear ALL claims (asks for confirmation).", "/mpr resetall"),
            new Entry("/mpr resetpromo <player>", "Let one player see the install promo again.", "/mpr resetpromo "),
            new Entry("/mpr resetallpromo", "Clear ALL promo records (asks for confirmation).", "/mpr resetallpromo"),
            new Entry("/mpr reload", "Reload config.yml and lang.yml.", "/mpr reload")
        ))
    );

    public static int show(class_2168 source, int page) {
        int total = PAGES.size();
        // Out-of-range pages are clamped rather than rejected: with 2 pages, page 5 shows page 2
        // and page 0 shows page 1. idx is 1-based, hence the idx - 1 lookup.
        int idx = Math.max(1, Math.min(page, total));
        Page p = PAGES.get(idx - 1);

        class_5250 out = class_2561.method_43473()
            .method_10852(colored("ModpackReward", BRAND))
            .method_10852(colored("  ·  ", DIM))
            .method_10852(colored(p.title(), TITLE))
            .method_10852(colored("  (" + idx + "/" + total + ")", MUTED))
            .method_10852(class_2561.method_43470("\n"))
            .method_10852(colored("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", DIM))
            .method_10852(class_2561.method_43470("\n"));

        // Each entry line is a leading space, the styled usage, a dim dash, the description and a
        // newline.
        for (Entry e : p.entries()) {
            out.method_10852(class_2561.method_43470(" "))
                .method_10852(class_2561.method_43470(e.usage())
                    // clickable: paste into chat bar
                    .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(ACCENT))
                        .method_10958(new class_2558(class_2558.class_2559.field_11745, e.suggest()))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                            colored("Click to put in chat: ", MUTED)
                                .method_10852(colored(e.suggest(), ACCENT))))))
                .method_10852(colored("  —  ", DIM))
                .method_10852(colored(e.desc(), MUTED))
                .method_10852(class_2561.method_43470("\n"));
        }

        // A blank line separates the entries from the navigation row.
        out.method_10852(class_2561.method_43470("\n"))
           .method_10852(nav(idx, total));

        source.method_9226(() -> out, false);
        // Always returns 1, which the command dispatcher counts as success.
        return 1;
    }

    /**
     * On the first page Prev is plain dim text with no click action, and on the last page Next is;
     * Index always links to page 1. For example, idx 1 of 2 gives a dim Prev and a Next that runs
     * /mpr help 2.
     */
    private static class_5250 nav(int idx, int total) {
        class_5250 nav = class_2561.method_43470(" ");
        if (idx > 1) {
            nav.method_10852(navButton("‹ Prev", "/mpr help " + (idx - 1)));
        } else {
            nav.method_10852(colored("‹ Prev", DIM));
        }
        nav.method_10852(colored("   ·   ", DIM));
        nav.method_10852(navButton("Index", "/mpr help 1"));
        nav.method_10852(colored("   ·   ", DIM));
        if (idx < total) {
            nav.method_10852(navButton("Next ›", "/mpr help " + (idx + 1)));
        } else {
            nav.method_10852(colored("Next ›", DIM));
        }
        return nav;
    }

    /**
     * Clicking runs the command directly instead of pasting it, and the hover text names that
     * command.
     */
    private static class_5250 navButton(String label, String command) {
        return class_2561.method_43470(label)
            .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(ACCENT))
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                    colored("Runs " + command, MUTED))));
    }

    /**
     * Starts from the empty base style and sets only the color, so no click or hover action is
     * attached.
     */
    private static class_5250 colored(String text, int rgb) {
        return class_2561.method_43470(text)
            .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)));
    }
}
