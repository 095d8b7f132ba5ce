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
    }
}
