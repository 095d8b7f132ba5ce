// Stand-in for Minecraft's DamageSources (host API, plain; not the real game).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage sources built from the world's damage type registry. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getOrThrow(key), direct, causing);
    }

    /**
     * Each call builds a new DamageSource, while the game builds its entity-less sources once and
     * returns that same instance, so identity comparisons behave differently.
     */
    public DamageSource freeze() {
        return source(DamageTypes.FREEZE, null, null);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL, null, null);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL, null, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null, null);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource arrow(net.minecraft.world.entity.projectile.arrow.AbstractArrow arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }
}
