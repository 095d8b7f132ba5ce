// Stand-in for Minecraft's EntityType (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    /** The registered type of an id such as "minecraft:zombie"; empty when unknown or malformed. */
    public static java.util.Optional<EntityType<?>> byString(String id) {
        try {
            return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .get(net.minecraft.resources.Identifier.parse(id)).map(net.minecraft.core.Holder.Reference::value);
        } catch (RuntimeException malformed) {
            return java.util.Optional.empty();
        }
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
