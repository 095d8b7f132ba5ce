// Stand-in for Minecraft's SwingAnimation (host API, plain; not the real game).
package net.minecraft.world.item.component;

/** How an arm swing looks and how many ticks it takes (drawing only). */
public record SwingAnimation(int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation(6);
}
