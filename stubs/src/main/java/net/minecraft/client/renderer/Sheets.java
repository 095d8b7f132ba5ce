// Stand-in for Minecraft's Sheets (host API, plain; not the real game).
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

public final class Sheets {
    public static final Identifier CHEST_SHEET = Identifier.withDefaultNamespace("textures/atlas/chest.png");

    private Sheets() {
    }
}
