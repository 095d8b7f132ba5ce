// Stand-in for Minecraft's OwnableEntity (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();

    Level level();

    /** The owner while it is in this entity's level. */
    default LivingEntity getOwner() {
        EntityReference<LivingEntity> owner = getOwnerReference();
        return owner == null ? null : owner.getEntity(level(), LivingEntity.class);
    }
}
