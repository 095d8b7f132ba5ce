// Stand-in for Minecraft's EntityDimensions (host API, plain; not the real game).
package net.minecraft.world.entity;

/** The width and height of an entity's box. */
public record EntityDimensions(float width, float height, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, false);
    }
}
