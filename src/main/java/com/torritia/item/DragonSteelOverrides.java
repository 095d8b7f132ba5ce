package com.torritia.item;

import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.props.FrozenProperties;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;

/**
 * On-hit effects and tooltip lines of the three dragonsteel tiers. Other tiers get neither.
 */
public final class DragonSteelOverrides {

    private DragonSteelOverrides() {}

    /**
     * Fire sets the target burning, ice freezes and slows it, lightning strikes it with a
     * (harmless) bolt; all three knock it back. A dragon of an element the blade is strong against
     * (fire against ice, ice against fire, lightning against both) takes the attack damage a
     * second time.
     */
    public static void hurtEnemy(IafToolMaterial tier, float attackDamage, LivingEntity target, LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        DragonType strongAgainst = null;
        if (tier == IafToolMaterial.DRAGONSTEEL_FIRE) {
            target.igniteForSeconds(15.0F);
            strongAgainst = DragonType.ICE;
        } else if (tier == IafToolMaterial.DRAGONSTEEL_ICE) {
            FrozenProperties.setFrozenFor(target, 200);
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 300, 2));
            strongAgainst = DragonType.FIRE;
        } else if (tier == IafToolMaterial.DRAGONSTEEL_LIGHTNING) {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(target.getX(), target.getY(), target.getZ());
                // Visual only, so it neither burns the ground nor hits the wielder beside it.
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
        } else {
            return;
        }
        target.knockback(1.0, attacker.getX() - target.getX(), attacker.getZ() - target.getZ());
        if (target instanceof EntityDragonBase dragon
                && (dragon.dragonType == strongAgainst
                    || tier == IafToolMaterial.DRAGONSTEEL_LIGHTNING && dragon.dragonType != DragonType.LIGHTNING)) {
            // The first hit has just set the hurt cooldown; clear it so the second one lands.
            target.invulnerableTime = 0;
            target.hurtServer(level, level.damageSources().mobAttack(attacker), attackDamage);
        }
    }

    /** Two lines for a dragonsteel tier: its effect and the dragons it is strong against. */
    public static void appendHoverText(IafToolMaterial tier, Consumer<Component> tooltip) {
        String element;
        if (tier == IafToolMaterial.DRAGONSTEEL_FIRE) {
            element = "fire";
        } else if (tier == IafToolMaterial.DRAGONSTEEL_ICE) {
            element = "ice";
        } else if (tier == IafToolMaterial.DRAGONSTEEL_LIGHTNING) {
            element = "lightning";
        } else {
            return;
        }
        tooltip.accept(Component.translatable("item.iceandfire_fabric.dragonsteel_" + element + ".effect")
                .withStyle(ChatFormatting.GOLD));
        tooltip.accept(Component.translatable("item.iceandfire_fabric.dragonsteel_" + element + ".dragons")
                .withStyle(ChatFormatting.GRAY));
    }
}
