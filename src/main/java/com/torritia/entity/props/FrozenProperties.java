package com.torritia.entity.props;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Frozen in ice: the entity cannot move and is drawn in an ice shell. The freeze is kept as the
 * game time it ends at, so it runs out by itself on both sides.
 */
public final class FrozenProperties {
    private static final String KEY = "FrozenData";
    /** Slowness this strong takes all movement speed. */
    private static final int HOLD_AMPLIFIER = 10;

    private FrozenProperties() {}

    /** Freezes {@code entity} for {@code ticks} from now, replacing any freeze it had. */
    public static void setFrozenFor(LivingEntity entity, int ticks) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("FrozenUntil", entity.level().getGameTime() + ticks);
        PropsTags.put(entity, KEY, tag);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, HOLD_AMPLIFIER, false, false));
    }

    /** Ends the freeze now. */
    public static void thaw(LivingEntity entity) {
        PropsTags.put(entity, KEY, new CompoundTag());
    }

    public static boolean isFrozen(LivingEntity entity) {
        return PropsTags.get(entity, KEY).getLongOr("FrozenUntil", 0L) > entity.level().getGameTime();
    }
}
