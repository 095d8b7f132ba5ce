package com.torritia.entity;

import com.torritia.boss.ThroneFight;
import com.torritia.item.IafItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Cryona awake: the Dread Queen of the throne fight, with her sword and staff. Her fight moves
 * her ({@code CryonaFight}); her shield soaks hits before her health does. Outside the realm, on
 * her own feet, she is an old queen and becomes the sleeping one at her throne.
 */
public class EntityDreadQueen extends EntityDreadMob {

    /** The shield's full strength, as the boss card shows it. */
    public static final float MAX_SHIELD = 1000F;

    private @Nullable BlockPos throne;
    private float shield;
    /** Fight phase, 1..3; in phase 3 she no longer mounts the frost (CryonaFight lifts her up). */
    private int phase = 1;

    public EntityDreadQueen(EntityType<? extends EntityDreadQueen> type, Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return EntityDreadMob.bakeAttributes()
                .add(Attributes.MAX_HEALTH, 400D)
                .add(Attributes.ATTACK_DAMAGE, 8D)
                .add(Attributes.ARMOR, 10D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1D)
                .add(Attributes.FOLLOW_RANGE, 64D);
    }

    public @Nullable BlockPos getThrone() {
        return throne;
    }

    public void setThrone(@Nullable BlockPos throne) {
        this.throne = throne;
    }

    public float getShield() {
        return shield;
    }

    public void setShield(float shield) {
        this.shield = Math.clamp(shield, 0F, MAX_SHIELD);
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(IafItemRegistry.DREAD_QUEEN_SWORD));
        setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(IafItemRegistry.DREAD_QUEEN_STAFF));
        setDropChance(EquipmentSlot.MAINHAND, 0F);
        setDropChance(EquipmentSlot.OFFHAND, 0F);
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        // Give a freshly loaded Black Frost a moment to load before choosing her bed.
        if (level() instanceof ServerLevel level && tickCount > 40 && !isRemoved()
                && !ThroneFight.inRealm(this) && !isPassenger()) {
            EntityCryonaAsleep.takeOver(level, this);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (shield > 0F && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            float soaked = Math.min(shield, amount);
            shield -= soaked;
            amount -= soaked;
            if (amount <= 0F) {
                return false;
            }
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        if (throne != null) {
            out.putLong("Throne", throne.asLong());
        }
        out.putFloat("Shield", shield);
        out.putInt("Phase", phase);
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        long t = in.getLongOr("Throne", Long.MIN_VALUE);
        throne = t == Long.MIN_VALUE ? null : BlockPos.of(t);
        shield = in.getFloatOr("Shield", 0F);
        phase = in.getIntOr("Phase", 1);
    }
}
