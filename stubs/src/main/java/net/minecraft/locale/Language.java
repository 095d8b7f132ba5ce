// Stand-in for Minecraft's Language (host API, plain; not the real game).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The loaded translations; a key without one stands for itself. */
public class Language {
    private static Language instance = new Language(new HashMap<>());
    private final Map<String, String> translations;

    public Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Makes the language the one every component is translated with (the game does this on a resource reload). */
    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }
}
