package com.torritia;

import com.google.common.collect.MapMaker;
import com.torritia.citadel.server.entity.EntityDataHolder;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

/** The mod's data tag that EntityDataMixin gives every entity in the game, for test entities built without the mixin. */
public interface ModData extends EntityDataHolder {
    /** Each entity's tag, by identity, dropped with the entity. */
    Map<EntityDataHolder, CompoundTag> TAGS = new MapMaker().weakKeys().makeMap();

    @Override
    default CompoundTag iaf$getData() {
        return TAGS.computeIfAbsent(this, entity -> new CompoundTag());
    }

    @Override
    default void iaf$setData(CompoundTag data) {
        TAGS.put(this, data);
    }
}
