/*
 * Holds server-side rules for dragons flagged as pillager mounts, plus damage filters for every
 * dragon. tick runs per dragon: it prunes bad targets, periodically picks the nearest player or
 * iron golem, and sits the dragon after a calm spell. In combat it wakes the dragon, roars and
 * defers to PillagerFrost when a warlord rides. It also keeps a speed bonus applied and walks the
 * dragon back home. Its state lives on the dragon in pillagerMount, riderCandidate, calmTicks and
 * the home fields. allowDamage decides, from a damage source, whether a dragon's attack may hurt a
 * given victim.
 */
package com.torritia.entity;

import com.torritia.IafMod;
import com.torritia.item.IafItemRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class PillagerDragons {
    private static final int HOME_RANGE = 24; // blocks -> 24^2 == 576 distance-sq
    /**
     * Search radius in blocks for threats; it is also the largest distance at which a threat
     * counts.
     */
    private static final int ALERT = 22;
    private static final int CALM = 100; // ticks out of combat before sitting
    /**
     * Entity tag that marks an illager as a warlord; checked in isWarlord.
     */
    public static final String WARLORD = "iceandfire_fabric_warlord";
    private static final Identifier AGILITY = IafMod.id("pillager_dragon_agility");

    private PillagerDragons() {
    }

    public static void tick(EntityDragonBase dragon, ServerLevel level) {
        if (!dragon.pillagerMount) {
            return;
        }
        LivingEntity target = dragon.getTarget();
        // Only players and iron golems stay targets, except whatever last hurt the dragon, so it
        // still strikes back at other mobs.
        if (target != null && !(target instanceof Player) && !(target instanceof IronGolem)
            && target != dragon.getLastHurtByMob()) {
            dragon.setTarget(null);
            target = null;
        }
        // Raiders and allies are dropped even when they were the last to hurt the dragon.
        if (target instanceof Raider || (target != null && dragon.alliedWith(target))) {
            dragon.setTarget(null);
            target = null;
        }
        // Targets beyond 44 blocks are dropped unless they last hurt the dragon.
        if (target != null && dragon.distanceToSqr(target) > 44 * 44 && dragon.getLastHurtByMob() != target) {
            dragon.setTarget(null);
            target = null;
        }
        // While a rider candidate is set, only the calm reset and the speed bonus happen. There is
        // no threat search, sitting or homing.
        if (dragon.riderCandidate != null) {
            dragon.calmTicks = 0;
            agile(dragon);
            return;
        }
        // Searching only every 10 ticks limits entity queries.
        if (target == null && dragon.tickCount % 10 == 0) {
            LivingEntity threat = threat(dragon, level);
            if (threat != null) {
                dragon.setTarget(threat);
                target = threat;
            }
        }
        if (target == null) {
            if (dragon.isFlying() || dragon.isHovering()) {
                dragon.setFlying(false);
                dragon.setHovering(false);
            }
            // After 100 target-free ticks on the ground, setCommand(1) is issued once; the
            // isOrderedToSit check stops it repeating.
            if (++dragon.calmTicks >= CALM && dragon.onGround() && !dragon.isOrderedToSit()) {
                dragon.setCommand(1);
            }
        } else {
            dragon.calmTicks = 0;
            // Entering combat clears the sit command with setCommand(0), roars, and lifts a
            // sleeping dragon out of its sitting pose.
            if (dragon.isOrderedToSit()) {
                dragon.setCommand(0);
                dragon.roar();
            }
            if (dragon.isSleeping()) {
                dragon.setInSittingPose(false);
            }
            if (DragonRiders.warlordRides(dragon)) {
                PillagerFrost.tick(dragon, target, level);
            }
        }
        agile(dragon);
        // Homing runs only without a target and with a home flag set, and a null homePos stops it.
        // Every 20 ticks it walks home when 576 < d² < 9216, i.e. 24 to 96 blocks. At 30 blocks,
        // d² = 900, so it moves; beyond 96 blocks it does not.
        if (target == null && dragon.hasHomePosition) {
            if (dragon.homePos == null) {
                return;
            }
            if (dragon.tickCount % 20 == 0) {
                BlockPos home = dragon.getHomePosition();
                double d2 = dragon.distanceToSqr(Vec3.atCenterOf(home));
                if (d2 > HOME_RANGE * HOME_RANGE && d2 < 96.0 * 96.0) {
                    dragon.setCommand(0);
                    dragon.calmTicks = 0;
                    dragon.getNavigation().moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, 1.0);
                }
            }
        }
    }

    private static LivingEntity threat(EntityDragonBase dragon, ServerLevel level) {
        LivingEntity nearest = null;
        // Starting at ALERT² rejects entities in the corners of the inflated box that lie beyond
        // 22 blocks.
        double best = ALERT * (double) ALERT;
        List<LivingEntity> near = level.getEntitiesOfClass(LivingEntity.class,
            dragon.getBoundingBox().inflate(ALERT),
            e -> e.isAlive() && (e instanceof Player player && !player.isCreative() && !player.isSpectator()
                || e instanceof IronGolem));
        for (LivingEntity entity : near) {
            double d = entity.distanceToSqr(dragon);
            // Inside 8 blocks no line of sight is needed. The strictly nearest entity wins, so on
            // a tie the earlier one is kept.
            if (d < best && (d < 8.0 * 8.0 || dragon.hasLineOfSight(entity))) {
                best = d;
                nearest = entity;
            }
        }
        return nearest;
    }

    private static void agile(EntityDragonBase dragon) { // War-dragons are nimble
        for (Holder<Attribute> attribute : List.of(Attributes.MOVEMENT_SPEED, Attributes.FLYING_SPEED)) {
            AttributeInstance instance = dragon.getAttribute(attribute);
            // The modifier is added once per attribute, keyed by its id, for +25% of base. Being
            // transient, it isn't saved and is re-added on the next tick after a reload.
            if (instance != null && instance.getModifier(AGILITY) == null) {
                instance.addTransientModifier(new AttributeModifier(AGILITY, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    /** Pillager mounts only take off while they have a target. */
    public static boolean mayTakeOff(EntityDragonBase dragon) {
        return !dragon.pillagerMount || dragon.getTarget() != null;
    }

    /** Prevents a dragon (or its projectiles) from hurting raiders it serves, allied dragons,
     * dread mobs when it is a dread mount, and its owner while the owner carries a rider seal. */
    public static boolean allowDamage(LivingEntity victim, DamageSource source) {
        EntityDragonBase dragon = dragonBehind(source);
        if (dragon == null) {
            return true;
        }
        if (dragon.pillagerMount && victim instanceof Raider) {
            return false;
        }
        // Applies only to other dragons, not to the attacking dragon itself.
        if (victim instanceof EntityDragonBase other && other != dragon && dragon.alliedWith(other)) {
            return false;
        }
        if (dragon.dreadMount && victim instanceof EntityDreadMob) {
            return false;
        }
        // A tame dragon spares its owner while the owner carries a rider seal
        if (victim instanceof Player player && dragon.isTame() && dragon.isOwnedBy(player) && hasSeal(player)) {
            return false;
        }
        return true;
    }

    /**
     * Looks for the responsible dragon in order: the source's attacker, then the direct entity,
     * then the owner of a direct projectile. Returns null when none is a dragon.
     */
    private static EntityDragonBase dragonBehind(DamageSource source) {
        if (source.getEntity() instanceof EntityDragonBase dragon) {
            return dragon;
        }
        if (source.getDirectEntity() instanceof EntityDragonBase directDragon) {
            return directDragon;
        }
        if (source.getDirectEntity() instanceof Projectile projectile
            && projectile.getOwner() instanceof EntityDragonBase ownerDragon) {
            return ownerDragon;
        }
        return null;
    }

    public static boolean hasSeal(Player player) {
        // Every slot up to getContainerSize is checked, so a seal anywhere in the inventory
        // counts.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(IafItemRegistry.RIDER_SEAL)) {
                return true;
            }
        }
        return false;
    }

    public static void dropArmor(EntityDragonBase dragon, ServerLevel level) {
        // Only the four armor slots are handled. Each non-empty stack drops as a copy and its slot
        // is then emptied, so it can't drop twice.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = dragon.getItemBySlot(slot);
            if (!armor.isEmpty()) {
                dragon.spawnAtLocation(level, armor.copy(), 1.0F);
                dragon.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    public static boolean isWarlord(Entity entity) {
        // Needs both an illager and the WARLORD tag.
        return entity instanceof AbstractIllager && entity.entityTags().contains(WARLORD);
    }
}
