package com.torritia.pixie;

import com.torritia.IafMod;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * The kind of damage a source carries: fire, water (drowning, freezing, ice),
 * projectile, magic, or else physical.
 */
public enum OrbKind {
    PHYSICAL, PROJECTILE, MAGIC, FIRE, WATER;

    /**
     * Order decides overlaps: a burning projectile counts as FIRE, and lightning is treated as
     * fire.
     */
    public static OrbKind of(DamageSource source) {
        // The message id tests catch damage types outside these tags by name; the mod's own ids are
        // read without their "iceandfire_fabric." prefix, which holds both "ice" and "fire".
        String id = source.getMsgId().replace(IafMod.MOD_ID + ".", "");
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.LAVA)
                || (id.contains("fire") && !source.is(DamageTypes.FIREWORKS))
                || id.contains("lightning"))
            return FIRE;
        if (source.is(DamageTypeTags.IS_DROWNING) || source.is(DamageTypeTags.IS_FREEZING)
                || id.contains("ice"))
            return WATER;
        if (source.is(DamageTypeTags.IS_PROJECTILE)
                || source.getDirectEntity() instanceof Projectile)
            return PROJECTILE;
        if (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.SONIC_BOOM) || source.is(DamageTypes.THORNS)
                || id.contains("gorgon"))
            return MAGIC;
        return PHYSICAL;
    }
}
