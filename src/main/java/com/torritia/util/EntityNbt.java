package com.torritia.util;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * Entity saves as {@link CompoundTag}s, over the game's ValueInput/ValueOutput save API.
 */
public final class EntityNbt {

    private EntityNbt() {}

    /** The entity's full save ("UUID", "Pos", "Motion" and the rest) without its type "id". */
    public static CompoundTag save(Entity entity) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, entity.registryAccess());
        entity.saveWithoutId(output);
        return output.buildResult();
    }

    /** Loads a save made by {@link #save} into {@code entity}; may throw on a broken tag. */
    public static void load(Entity entity, CompoundTag tag) {
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.registryAccess(), tag));
    }

    /** The entity type of a registry id; empty for a blank or unknown id. */
    public static Optional<EntityType<?>> type(String id) {
        return id.isBlank() ? Optional.empty() : EntityType.byString(id);
    }
}
