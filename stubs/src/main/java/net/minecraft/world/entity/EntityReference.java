// Stand-in for Minecraft's EntityReference (host API, plain; not the real game).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

/** An entity known by its UUID. */
public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }

    public T getEntity(Level level, Class<T> type) {
        Entity entity = level.getEntity(uuid);
        return type.isInstance(entity) ? type.cast(entity) : null;
    }
}
