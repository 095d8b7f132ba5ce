// Stand-in for Minecraft's KeyMapping (host API, plain; not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = new InputConstants.Key(type, keyCode);
        this.key = defaultKey;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }


    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    /** The key went down or up; going down counts one click. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    /** Whether the key event is this mapping's bound key. */
    public boolean matches(KeyEvent event) {
        return key.type() == InputConstants.Type.KEYSYM && event.key() == key.value();
    }

    /** Takes one queued click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key's display name. */
    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    /** What a keybind text shows: the display name of the key bound to the mapping of that name, or the name translated when there is none. */
    public static Component nameOf(String name) {
        for (KeyMapping mapping : ALL) {
            if (mapping.name.equals(name)) return mapping.getTranslatedKeyMessage();
        }
        return Component.translatable(name);
    }

    /** The bound key's name, as the options file stores it. */
    public String saveString() {
        return key.getName();
    }

    /** Rebuilds the key-to-mapping lookup; the stand-in looks keys up directly. */
    public static void resetMapping() {
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
