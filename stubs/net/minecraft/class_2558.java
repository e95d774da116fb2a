// Stand-in for Minecraft's click event.
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    public enum class_2559 {
        /**
         * Only four actions exist here, while Minecraft's enum also has open_file and change_page.
         */
        field_11749("open_url"), field_11750("run_command"), field_11745("suggest_command"), field_21462("copy_to_clipboard");

        private final String name;

        class_2559(String name) { this.name = name; }
    }

    @Override
    public String toString() { return action.name + " " + value; }
}
