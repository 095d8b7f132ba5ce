package com.torritia.entity.props;

import com.torritia.entity.EntitySiren;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * A siren's charm: the siren whose song holds this entity.
 */
public final class SirenProperties {
    private static final String KEY = "SirenData";

    private SirenProperties() {}

    /** The charming siren, if it is loaded. */
    public static EntitySiren getSiren(Player player) {
        String id = PropsTags.get(player, KEY).getStringOr("Siren", "");
        return !id.isEmpty() && player.level().getEntity(UUID.fromString(id)) instanceof EntitySiren siren ? siren : null;
    }

    public static boolean isCharmed(LivingEntity entity) {
        return PropsTags.get(entity, KEY).contains("Siren");
    }

    public static void setCharmedBy(LivingEntity entity, EntitySiren siren) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Siren", siren.getUUID().toString());
        PropsTags.put(entity, KEY, tag);
    }

    /** Releases {@code entity} from any charm. */
    public static void release(LivingEntity entity) {
        PropsTags.put(entity, KEY, new CompoundTag());
    }
}
