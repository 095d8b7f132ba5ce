// Stand-in for Blaze3D's InputConstants (host API, plain; not the real game).
package com.mojang.blaze3d.platform;

import java.util.Map;

/** Keys and mouse buttons by their GLFW codes, and the names the options file saves them under. */
public final class InputConstants {
    /** The names of the keys the game and the mod bind that are neither a letter, a digit nor a function key. */
    private static final Map<Integer, String> NAMED = Map.of(32, "space", 61, "equal", 93, "right.bracket", 259, "backspace",
            265, "up", 281, "scroll.lock", 335, "keypad.enter", 340, "left.shift", 341, "left.control");

    private InputConstants() {
    }

    /** The key a saved name stands for; a name of the form {@code key.keyboard.<code>} is that code. */
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            if (!name.startsWith(type.prefix + ".")) continue;
            String rest = name.substring(type.prefix.length() + 1);
            for (int code = -1; code <= 348; code++) {
                if (new Key(type, code).getName().equals(name)) return new Key(type, code);
            }
            return new Key(type, Integer.parseInt(rest) - (type == Type.MOUSE ? 1 : 0));
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;

        Type(String prefix) {
            this.prefix = prefix;
        }
    }

    /** A keyboard key or mouse button by its code. */
    public record Key(Type type, int value) {
        public Key(int value) {
            this(Type.KEYSYM, value);
        }

        /** As the game names it: {@code key.keyboard.a}, {@code key.keyboard.f6}, {@code key.keyboard.up}, {@code key.mouse.left}... */
        public String getName() {
            if (type == Type.MOUSE) {
                return type.prefix + "." + switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            }
            if (value >= 65 && value <= 90 || value >= 48 && value <= 57) return type.prefix + "." + Character.toLowerCase((char) value);
            if (value >= 290 && value <= 314) return type.prefix + ".f" + (value - 289);
            if (value == -1) return type.prefix + ".unknown";
            return type.prefix + "." + NAMED.getOrDefault(value, String.valueOf(value));
        }

        /** The key's name for the player to read: a letter or digit as itself, any other key by its name translated. */
        public net.minecraft.network.chat.Component getDisplayName() {
            boolean printable = type == Type.KEYSYM && ((value >= 48 && value <= 57) || (value >= 65 && value <= 90));
            return printable ? net.minecraft.network.chat.Component.literal(String.valueOf((char) value)) : net.minecraft.network.chat.Component.translatable(getName());
        }
    }
}
