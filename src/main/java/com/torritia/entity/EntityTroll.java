/*
 * Defines a hostile troll mob whose kind (forest, frost or mountain) is kept as a synced integer,
 * so that server and clients agree on which skin to draw. A kind is rolled when the troll spawns,
 * written to and read from save data under "Type", and read back through getTrollType, which wraps
 * any stored integer into the enum's range. The registry hands bakeAttributes to the game as the
 * type's default stats. The goals make it swim and hit players in melee, and otherwise wander and
 * look around.
 */
package com.torritia.entity;

import com.torritia.IafMod;

import java.util.Locale;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A forest, frost or mountain troll; its kind picks its skin. */
public class EntityTroll extends Monster {

    /** The troll kinds, each with its skin and its skin turned to stone. */
    public enum TrollType {
        FOREST, FROST, MOUNTAIN;

        public final Identifier TEXTURE;
        public final Identifier TEXTURE_STONE;

        TrollType() {
            // Both paths come from the lower-cased constant name. For example, FROST gives
            // troll_frost.png and troll_frost_stone.png. Locale.ROOT keeps the lowering the same
            // under any system locale.
            String name = name().toLowerCase(Locale.ROOT);
            TEXTURE = IafMod.id("textures/models/troll/troll_" + name + ".png");
            TEXTURE_STONE = IafMod.id("textures/models/troll/troll_" + name + "_stone.png");
        }
    }

    /**
     * Stores the kind as its ordinal, which the synced entity data system sends to clients.
     */
    private static final EntityDataAccessor<Integer> TYPE = SynchedEntityData.defineId(EntityTroll.class, EntityDataSerializers.INT);

    public EntityTroll(EntityType<? extends EntityTroll> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50D)
                .add(Attributes.ATTACK_DAMAGE, 10D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ARMOR, 9D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // With the default of 0, a troll that never went through finalizeSpawn or a save load is a
        // FOREST troll.
        builder.define(TYPE, 0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public TrollType getTrollType() {
        TrollType[] types = TrollType.values();
        // floorMod wraps any stored value into 0..2, so a bad value cannot index out of bounds: 4
        // gives 1 (FROST) and -1 gives 2 (MOUNTAIN).
        return types[Math.floorMod(entityData.get(TYPE), types.length)];
    }

    public void setTrollType(TrollType type) {
        entityData.set(TYPE, type.ordinal());
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // Rolls the kind uniformly before the superclass finishes spawning. A troll created
        // without finalizeSpawn keeps the default kind.
        setTrollType(TrollType.values()[random.nextInt(TrollType.values().length)]);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Stores the raw saved integer and leaves the range wrapping to getTrollType. A missing
        // key gives 0, FOREST.
        entityData.set(TYPE, in.getIntOr("Type", 0));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Writes the wrapped ordinal, so an out-of-range value that was loaded is saved back in
        // range.
        out.putInt("Type", getTrollType().ordinal());
    }
}
