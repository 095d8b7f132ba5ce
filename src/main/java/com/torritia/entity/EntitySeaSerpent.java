/*
 * Sea-serpent mob whose only state of its own is a variant index into SerpentColor, drawn at
 * random when it spawns and stored under Variant.
 */
package com.torritia.entity;

import com.torritia.item.ItemSeaSerpentArmor.SerpentColor;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A sea serpent: one of the {@link SerpentColor}s, picked when it spawns and kept as its {@code Variant}. */
public class EntitySeaSerpent extends EntityIafMob {

    /**
     * Server-side and not synced; a serpent loaded without the key gets 0, the first colour.
     */
    private int variant;

    public EntitySeaSerpent(EntityType<? extends EntitySeaSerpent> type, Level level) {
        super(type, level);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // Drawn uniformly from 0 to the colour count minus one, before the parent finishes the
        // spawn.
        variant = random.nextInt(SerpentColor.values().length);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A missing key falls back to 0, the same variant an unspawned serpent has.
        variant = in.getIntOr("Variant", 0);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Variant", variant);
    }
}
