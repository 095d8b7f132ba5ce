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

    /** A new entity of this type in the level, not yet added to it; the reason is not kept. */
    public T create(Level level, EntitySpawnReason reason) {
        return create(level);
    }

    public static net.minecraft.resources.Identifier getKey(EntityType<?> type) {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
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

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The key and the category are ignored in this stub; the game's builder also uses them,
         * and its built type reports that category.
         */
        public EntityType<T> build(net.minecraft.resources.ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
