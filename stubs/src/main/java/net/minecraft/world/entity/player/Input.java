// Stand-in for Minecraft's Input (host API, plain; not the real game).
package net.minecraft.world.entity.player;

/** Which movement keys are held. */
public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift, boolean sprint) {
    public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
}
