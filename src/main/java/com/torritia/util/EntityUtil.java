/*
 * Helpers for reading and writing an entity's owner and for reading boolean game rules, each
 * working only for the entity or level types it checks for.
 */
package com.torritia.util;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRule;

import org.jspecify.annotations.Nullable;

public final class EntityUtil {
    private EntityUtil() {}

    @Nullable
    public static UUID getOwnerUUID(Entity entity) {
        EntityReference<LivingEntity> reference = null;
        if (entity instanceof TamableAnimal tamable) reference = tamable.getOwnerReference();
        else if (entity instanceof AbstractHorse horse) reference = horse.getOwnerReference();
        else if (entity instanceof OwnableEntity ownable) {
            LivingEntity owner = ownable.getOwner();
            return owner == null ? null : owner.getUUID();
        }
        return reference == null ? null : reference.getUUID();
    }

    /**
     * Only tamable animals are changed; for any other entity this does nothing. A null uuid clears
     * the owner reference.
     */
    public static void setOwnerUUID(Entity entity, @Nullable UUID uuid) {
        EntityReference<LivingEntity> reference = uuid == null ? null : EntityReference.of(uuid);
        if (entity instanceof TamableAnimal tamable) {
            tamable.setOwnerReference(reference);
        }
    }

    /**
     * A rule counts as enabled only on a server level, so any other level, such as a client one,
     * always gives false.
     */
    public static boolean rule(Level level, GameRule<Boolean> rule) {
        return level instanceof ServerLevel server && server.getGameRules().get(rule);
    }
}
