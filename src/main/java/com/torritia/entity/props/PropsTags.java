package com.torritia.entity.props;

import com.torritia.citadel.server.entity.CitadelEntityData;
import com.torritia.message.MessageEntityData;
import com.torritia.network.IafNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/**
 * Storage shared by the entity props: each props class keeps one compound under its own key of
 * the entity's {@link CitadelEntityData} tag. Every change made on the server is sent whole to
 * the clients watching the entity, which replace their copy with it.
 */
final class PropsTags {

    private PropsTags() {}

    /** A copy of the compound under {@code key}; empty when there is none. */
    static CompoundTag get(Entity entity, String key) {
        return CitadelEntityData.getCitadelTag(entity).getCompoundOrEmpty(key).copy();
    }

    /** Stores {@code props} under {@code key} (an empty one is dropped) and syncs from the server. */
    static void put(Entity entity, String key, CompoundTag props) {
        CompoundTag data = CitadelEntityData.getCitadelTag(entity).copy();
        if (props.isEmpty()) {
            data.remove(key);
        } else {
            data.put(key, props);
        }
        CitadelEntityData.setCitadelTag(entity, data);
        if (!entity.level().isClientSide()) {
            IafNetwork.sendToTracking(new MessageEntityData(entity.getId(), data.copy()), entity);
        }
    }

    /** The entities in {@code entity}'s level whose UUIDs are the keys of {@code ids}. */
    static List<Entity> resolve(Entity entity, CompoundTag ids) {
        List<Entity> found = new ArrayList<>();
        for (String id : ids.keySet()) {
            Entity other = entity.level().getEntity(UUID.fromString(id));
            if (other != null) {
                found.add(other);
            }
        }
        return found;
    }
}
