// Stand-in for Blaze3D's InputConstants (host API, plain; not the real game).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    /** A keyboard key by its code, named {@code key.keyboard.<code>}. */
    public record Key(int value) {
        public String getName() {
            return "key.keyboard." + value;
        }

        /** The key's name for the player to read: a letter or digit as itself, any other key by its name. */
        public net.minecraft.network.chat.Component getDisplayName() {
            boolean printable = (value >= 48 && value <= 57) || (value >= 65 && value <= 90);
            return net.minecraft.network.chat.Component.literal(printable ? String.valueOf((char) value) : getName());
        }
    }
}
