/*
 * Each public factory passes one of three damage type keys to source, which resolves the key in
 * the dragon's own level registries and returns a source with the dragon as both the direct and
 * the causing entity.
 */
package com.torritia.misc;

import com.torritia.IafMod;
import com.torritia.entity.EntityDragonBase;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage sources of the dragons' elemental attacks, the dragon as attacker. The damage types are
 * data ({@code data/<modid>/damage_type/<id>.json}) and must be present when a dragon strikes.
 */
public final class IafDamageRegistry {

    /**
     * These keys only name the types; nothing is looked up until a source is built.
     */
    private static final ResourceKey<DamageType> DRAGON_FIRE =
            ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("dragon_fire"));
    private static final ResourceKey<DamageType> DRAGON_ICE =
            ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("dragon_ice"));
    private static final ResourceKey<DamageType> DRAGON_LIGHTNING =
            ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("dragon_lightning"));

    private IafDamageRegistry() {
    }

    public static DamageSource causeDragonFireDamage(EntityDragonBase dragon) {
        return source(DRAGON_FIRE, dragon);
    }

    public static DamageSource causeDragonIceDamage(EntityDragonBase dragon) {
        return source(DRAGON_ICE, dragon);
    }

    public static DamageSource causeDragonLightningDamage(EntityDragonBase dragon) {
        return source(DRAGON_LIGHTNING, dragon);
    }

    /**
     * Example: causeDragonIceDamage(d) resolves DRAGON_ICE through d.level().registryAccess() and
     * returns new DamageSource(that holder, d, d); getOrThrow throws if the key is missing.
     */
    private static DamageSource source(ResourceKey<DamageType> type, EntityDragonBase dragon) {
        return new DamageSource(dragon.level().registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(type), dragon, dragon);
    }
}
