// Stand-in for Minecraft's EntityDimensions (host API, plain; not the real game).
package net.minecraft.world.entity;

/** The width and height of an entity's box. */
public record EntityDimensions(float width, float height, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public EntityDimensions scale(float factor) {
        return scale(factor, factor);
    }

    /** Fixed sizes and a factor of 1 keep the size. */
    public EntityDimensions scale(float widthFactor, float heightFactor) {
        return fixed || widthFactor == 1.0F && heightFactor == 1.0F ? this
                : new EntityDimensions(width * widthFactor, height * heightFactor, false);
    }
}
