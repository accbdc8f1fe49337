// Stand-in for Minecraft's text component: a translated line.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public record Component(String key) {
    /** en_us translations, filled by the stand-in loader. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return LANGUAGE.getOrDefault(key, key);
    }
}
