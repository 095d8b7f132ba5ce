/*
 * Gives untamed pillager and dread dragons a "virtual rider". The rider is not a passenger entity:
 * the dragon stores the rider's kind and health in its own fields, and a separate hitbox part
 * stands in for it so it can be struck. tick runs on the server and drives the rest: it absorbs
 * any mob already riding, then either keeps the hitbox and lets the rider fight, or drops the
 * hitbox and hunts for an eligible mob to climb on. hurtRider sends damage into the rider's health
 * pool, and when that runs out riderFalls spawns a real body killed by the same source;
 * onDragonDeath spawns the rider alive instead. Hunt progress, berserk state and the hitbox all
 * live in fields on the dragon.
 */
package com.torritia.entity;

import com.torritia.IafMod;
import com.torritia.world.structure.PillagerKingdomPiece;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The mob rider aboard a dragon: its kind (or none), worn down hit by hit.
 *
 * Pillagers and Dread Knights climb onto nearby riderless dragons by
 * themselves; a dragon that finds no rider goes wild.
 */
public final class DragonRiders {

    /**
     * Rider kinds as stored through setVirtualRider. spawnRider makes a pillager for every kind
     * except KNIGHT, and a WARLORD is additionally passed through PillagerKingdomPiece.warlord.
     */
    public static final int NONE = 0;
    public static final int PILLAGER = 1;
    public static final int WARLORD = 2;
    public static final int KNIGHT = 3;

    /** Entity event broadcast when the virtual rider is struck. */
    public static final byte EVENT_RIDER_HURT = 81;

    /**
     * SEARCH is how far, in blocks, the search box is inflated on each side. GIVE_UP and ALONE are
     * in ticks: a hunt older than 400 ticks (20 s) is abandoned, and no new search starts for the
     * next 600 ticks (30 s).
     */
    private static final int SEARCH = 32;
    private static final int GIVE_UP = 400;
    private static final int ALONE = 600;

    private DragonRiders() {
    }

    public static boolean hasRiders(EntityDragonBase dragon) {
        // Tamed and black-frost dragons never take part, even when flagged as a mount; tick and
        // shapeAttacks both do nothing for them.
        return (dragon.pillagerMount || dragon.dreadMount)
                && !dragon.isBlackFrost() && !dragon.isTame();
    }

    public static float maxHealth(int kind) {
        // Used only by mount. Any kind not listed, including PILLAGER and NONE, gets 24. Riders
        // that are adopted or that climb on keep their own current health instead.
        return switch (kind) {
            case WARLORD -> 80F;
            case KNIGHT -> 40F;
            default -> 24F;
        };
    }

    /** Saddles a rider of the given kind right away, at full health. */
    public static void mount(EntityDragonBase dragon, int kind) {
        dragon.setVirtualRider(kind);
        dragon.riderHealth = maxHealth(kind);
    }

    /**
     * Where the rider sits: above the rider position, rising with the
     * dragon's size.
     */
    public static Vec3 seat(EntityDragonBase dragon) {
        // Example: a render size of 10 puts the seat 0.95 + 0.65 = 1.6 blocks above the rider
        // position. The seat is where rider sounds play, where bodies spawn, and where the rider
        // aims from.
        return dragon.getRiderPosition().add(
                0.0,
                0.95F + 0.065F * dragon.getRenderSize(),
                0.0);
    }

    public static void tick(EntityDragonBase dragon, ServerLevel level) {
        // Nothing happens while the dragon's AI is off or fightLed is set, so hunting, hitbox
        // upkeep and rider attacks all pause together.
        if (!hasRiders(dragon) || dragon.isNoAi() || dragon.fightLed) {
            return;
        }
        // Passengers are adopted before the rider check, so a mob that got onto the dragon
        // directly counts as its rider on this same tick.
        adoptPassengers(dragon);
        if (dragon.getVirtualRider() != NONE) {
            // With a rider aboard, any unfinished hunt is forgotten and berserk is cleared, so the
            // wild state lasts only while the dragon has no rider.
            if (dragon.riderCandidate != null) {
                dragon.riderCandidate = null;
            }
            dragon.berserk = false;
            keepPart(dragon, level);
            fight(dragon, level);
        } else {
            // A riderless dragon loses the hitbox first, so nothing stands in for an absent rider,
            // and only then starts hunting.
            dropPart(dragon);
            seek(dragon, level);
        }
    }

    /**
     * A mob already riding it becomes the virtual rider; any further
     * passengers are dismounted.
     */
    private static void adoptPassengers(EntityDragonBase dragon) {
        // Loops over a copy because stopRiding changes the passenger list during the loop. Dread
        // queens, non-living passengers and any passenger carriesRider rejects are left in place.
        // The first accepted passenger becomes the rider and is discarded; any later ones are only
        // dismounted.
        for (Entity passenger : List.copyOf(dragon.getPassengers())) {
            if (passenger instanceof EntityDreadQueen
                    || !(passenger instanceof LivingEntity rider)
                    || !dragon.carriesRider(passenger)) {
                continue;
            }
            if (dragon.getVirtualRider() == NONE) {
                dragon.setVirtualRider(kindOf(rider));
                // Health has a floor of 4: a pillager boarding with 1.5 health becomes a rider
                // with 4.
                dragon.riderHealth = Math.max(4F, rider.getHealth());
                passenger.stopRiding();
                passenger.discard();
            } else {
                passenger.stopRiding();
            }
        }
    }

    private static int kindOf(Entity rider) {
        // Any dread mob counts as a knight. Every other entity is a warlord or a plain pillager
        // according to PillagerDragons.isWarlord.
        if (rider instanceof EntityDreadMob) {
            return KNIGHT;
        }
        return PillagerDragons.isWarlord(rider) ? WARLORD : PILLAGER;
    }

    /** The hitbox standing in for the virtual rider. */
    static void keepPart(EntityDragonBase dragon, ServerLevel level) {
        // The part is rebuilt when it was never made or has since been removed, so it keeps
        // existing for as long as the dragon has a rider.
        if (dragon.riderPart == null || dragon.riderPart.isRemoved()) {
            EntityDragonRiderPart part = new EntityDragonRiderPart(dragon);
            dragon.riderPart = part;
            level.addFreshEntity(part);
        }
    }

    private static void dropPart(EntityDragonBase dragon) {
        // The part is removed and the reference nulled together, so keepPart can later build a
        // fresh one.
        if (dragon.riderPart != null) {
            dragon.riderPart.remove(Entity.RemovalReason.DISCARDED);
            dragon.riderPart = null;
        }
    }

    /**
     * Damages the virtual rider instead of the dragon; without a rider the
     * dragon takes the hit itself.
     */
    public static boolean hurtRider(EntityDragonBase dragon, ServerLevel level,
            DamageSource source, float amount) {
        int kind = dragon.getVirtualRider();
        if (kind == NONE) {
            // With no rider, the hit passes straight to the dragon's own damage handling.
            return dragon.hurtServer(level, source, amount);
        }
        Entity attacker = source.getEntity();
        // Hits from the dragon itself or an ally, falls, drowning, and hits after the model is
        // dead all return false. They hurt neither the rider nor the dragon.
        if (attacker == dragon
                || (attacker != null && dragon.isAlliedTo(attacker))
                || source.is(DamageTypeTags.IS_FALL)
                || source.is(DamageTypeTags.IS_DROWNING)
                || dragon.isModelDead()) {
            return false;
        }
        // Warlords take 60% and knights 75% of each hit. Example: a 10-damage hit costs a warlord
        // 6 and a knight 7.5, so a full 80-health warlord falls after about 134 raw damage.
        float taken = amount * (kind == WARLORD ? 0.6F : kind == KNIGHT ? 0.75F : 1F);
        dragon.riderHealth -= taken;
        // Clients receive EVENT_RIDER_HURT on the dragon, since the rider has no entity of its own
        // to report the hit.
        level.broadcastEntityEvent(dragon, EVENT_RIDER_HURT);
        Vec3 at = seat(dragon);
        level.playSound(null, at.x, at.y + 1, at.z,
                kind == KNIGHT ? SoundEvents.WITHER_SKELETON_HURT : SoundEvents.PILLAGER_HURT,
                SoundSource.HOSTILE, 1F, 1F);
        // the dragon turns on whoever struck its rider
        if (attacker instanceof LivingEntity le
                && !(attacker instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            dragon.setLastHurtByMob(le);
        }
        // The killing hit still returns true after riderFalls has cleared the rider.
        if (dragon.riderHealth <= 0F) {
            IafMod.LOGGER.debug("rider of {} killed by {} ({})",
                    dragon, source.getMsgId(), attacker);
            riderFalls(dragon, level, source);
        }
        return true;
    }

    private static void riderFalls(EntityDragonBase dragon, ServerLevel level, DamageSource source) {
        // The kind must be read before setVirtualRider(NONE) clears it.
        int kind = dragon.getVirtualRider();
        Vec3 at = seat(dragon);
        dragon.setVirtualRider(NONE);
        dragon.riderHealth = 0F;
        dropPart(dragon);
        // spawned on the spot and killed with the same source, so the kill
        // and the loot go to the real cause
        Mob body = spawnRider(level, kind, at);
        if (body != null) {
            // A 1000-damage hit is meant to kill the body through the real source; if the body is
            // still alive afterwards, kill finishes it off.
            body.hurtServer(level, source, 1000F);
            if (body.isAlive()) {
                body.kill(level);
            }
        }
        level.sendParticles(ParticleTypes.POOF,
                at.x, at.y + 1, at.z, 12, 0.3, 0.5, 0.3, 0.02);
        announce(level, dragon, "iceandfire_fabric.rider.down");
        // Attacks are rerolled now that the dragon has lost its rider.
        dragon.randomizeAttacks();
    }

    /**
     * The rider outlives the dragon: it is spawned at the seat with its
     * remaining health and slow falling.
     */
    static void onDragonDeath(EntityDragonBase dragon, ServerLevel level) {
        int kind = dragon.getVirtualRider();
        // Only a dragon with a rider spawns anything.
        if (kind == NONE) {
            return;
        }
        Vec3 at = seat(dragon);
        dragon.setVirtualRider(NONE);
        dropPart(dragon);
        Mob rider = spawnRider(level, kind, at);
        if (rider != null) {
            // Health is clamped between 2 and the spawned mob's maximum: a rider left with 0.5
            // spawns with 2. Slow falling lasts 160 ticks (8 s) to soften the drop from the seat.
            rider.setHealth(Math.max(2F, Math.min(rider.getMaxHealth(), dragon.riderHealth)));
            rider.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 160, 0));
        }
    }

    private static Mob spawnRider(ServerLevel level, int kind, Vec3 at) {
        // Either create call may yield null; both callers check for it.
        Mob mob = kind == KNIGHT
                ? IafEntityRegistry.DREAD_KNIGHT.create(level, EntitySpawnReason.MOB_SUMMONED)
                : EntityTypes.PILLAGER.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (mob == null) {
            return null;
        }
        // The body faces a random direction. finalizeSpawn gives it the usual difficulty-based
        // setup, and the warlord changes are applied after that.
        mob.snapTo(at.x, at.y, at.z, level.getRandom().nextFloat() * 360F, 0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                EntitySpawnReason.MOB_SUMMONED, null);
        if (kind == WARLORD) {
            PillagerKingdomPiece.warlord(level, mob);
        }
        // Persistence keeps the spawned body from despawning when no player is near.
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        return mob;
    }

    // --- hunt -------------------------------------------------------------

    private static void seek(EntityDragonBase dragon, ServerLevel level) {
        // Each riderless tick: revalidate or find a candidate; go wild when there is none; give up
        // if the hunt runs too long; otherwise ground the dragon, pull the two together, and board
        // once they are close.
        long now = level.getGameTime();
        Mob candidate = null;
        // A stored candidate is kept only while its UUID still resolves to a Mob that mayRide
        // accepts.
        if (dragon.riderCandidate != null) {
            if (level.getEntity(dragon.riderCandidate) instanceof Mob hunted
                    && mayRide(dragon, hunted)) {
                candidate = hunted;
            } else {
                dragon.riderCandidate = null;
            }
        }
        // Searches run only after the give-up window ends, and once a second, offset by entity id
        // so dragons spread their searches. Example: a dragon with id 7 searches when game time
        // mod 20 is 13. A new candidate resets all progress tracking and the dragon's target.
        if (candidate == null && now >= dragon.riderGiveUpUntil
                && (now + dragon.getId()) % 20 == 0) {
            candidate = nearest(dragon, level);
            if (candidate != null) {
                dragon.riderCandidate = candidate.getUUID();
                dragon.riderSearchSince = now;
                dragon.riderBestDistance = Double.MAX_VALUE;
                dragon.riderProgressAt = now;
                dragon.walkingToRider = false;
                dragon.berserk = false;
                dragon.setTarget(null);
            }
        }
        if (candidate == null) {
            // no rider at hand: the dragon goes wild
            if (!dragon.berserk && (now + dragon.getId()) % 20 == 0) {
                dragon.berserk = true;
                dragon.randomizeAttacks();
                announce(level, dragon, "iceandfire_fabric.rider.wild");
            }
            return;
        }
        // the search took too long: give up for a while
        if (now - dragon.riderSearchSince > GIVE_UP) {
            dragon.riderCandidate = null;
            dragon.riderGiveUpUntil = now + ALONE;
            return;
        }
        // no fighting while looking for a rider
        if (dragon.getTarget() != null) {
            dragon.setTarget(null);
        }
        // stay on the ground, standing and awake, so the rider can get on
        if (dragon.isFlying() || dragon.isHovering()) {
            dragon.setFlying(false);
            dragon.setHovering(false);
        }
        if (dragon.isOrderedToSit()) {
            dragon.setCommand(0);
        }
        if (dragon.isSleeping()) {
            dragon.setInSittingPose(false);
        }
        // mark the candidate
        if (now % 20 == 0) {
            candidate.addEffect(new MobEffectInstance(
                    MobEffects.GLOWING, 30, 0, false, false));
        }
        if (candidate.getTarget() != null) {
            candidate.setTarget(null);
        }
        // Horizontal distance only; height is checked separately. Example: a dragon 6 wide and 4
        // tall boards a candidate within 7 blocks horizontally and under 6 blocks vertically.
        double dx = candidate.getX() - dragon.getX();
        double dz = candidate.getZ() - dragon.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double reach = dragon.getBbWidth() / 2F + 4.0F;
        if (distance <= reach
                && Math.abs(candidate.getY() - dragon.getY()) < 4F + dragon.getBbHeight() / 2F) {
            climbOn(dragon, candidate, level);
            return;
        }
        // track whether the dragon is getting closer
        if (distance < dragon.riderBestDistance - 1.0) {
            dragon.riderBestDistance = distance;
            dragon.riderProgressAt = now;
        }
        // After 60 ticks (3 s) with no progress, a dragon 6 wide boards within 11 blocks, or
        // within 15 if either side can see the other; otherwise it switches to steering straight
        // at the candidate.
        if (now - dragon.riderProgressAt > 60) {
            // 3 seconds without progress: close enough counts, otherwise walk
            if (distance < 8.0F + dragon.getBbWidth() / 2F
                    || distance < 12.0F + dragon.getBbWidth() / 2F
                            && (candidate.hasLineOfSight(dragon) || dragon.hasLineOfSight(candidate))) {
                climbOn(dragon, candidate, level);
                return;
            }
            dragon.walkingToRider = true;
        }
        // Paths are requested every 10 ticks, staggered by id. If moveTo finds no path it returns
        // false, and the dragon switches to direct steering.
        if ((now + dragon.getId()) % 10 == 0) {
            if (!dragon.walkingToRider) {
                // fall back to steering directly when no path is found
                dragon.walkingToRider = !dragon.getNavigation()
                        .moveTo(candidate, 1.1);
            }
            // the candidate comes towards the dragon too
            candidate.getNavigation().moveTo(dragon, 1.2);
        }
        // Navigation is stopped before setting the wanted position, so the move control is not
        // overridden by a stale path.
        if (dragon.walkingToRider || dragon.getNavigation().isDone()) {
            dragon.getNavigation().stop();
            dragon.getMoveControl().setWantedPosition(
                    candidate.getX(), candidate.getY(),
                    candidate.getZ(), 1.1);
        }
    }

    private static boolean mayRide(EntityDragonBase dragon, Mob mob) {
        // 1600 is 40 blocks squared. That is more than the 32-block search box, so a hunted mob
        // can drift a little farther away before it is dropped.
        if (!mob.isAlive() || mob.isPassenger() || mob.isVehicle()
                || mob.isNoAi() || mob.distanceToSqr(dragon) > 1600.0) {
            return false;
        }
        // pillagerMount is checked first, so a dragon flagged both ways accepts only pillagers.
        if (dragon.pillagerMount) {
            // warlords only board elite mounts
            return mob instanceof Pillager
                    && (!PillagerDragons.isWarlord(mob) || dragon.eliteMount);
        }
        return mob instanceof EntityDreadKnight;
    }

    /**
     * Returns the eligible mob with the smallest squared distance inside the inflated box, or null
     * when there is none.
     */
    private static Mob nearest(EntityDragonBase dragon, ServerLevel level) {
        Mob best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Mob mob : level.getEntitiesOfClass(Mob.class,
                dragon.getBoundingBox().inflate(SEARCH),
                m -> mayRide(dragon, m))) {
            double d = mob.distanceToSqr(dragon);
            if (d < bestDistance) {
                bestDistance = d;
                best = mob;
            }
        }
        return best;
    }

    private static void climbOn(EntityDragonBase dragon, Mob rider, ServerLevel level) {
        // Uses the same kind rule and the same health floor of 4 as adoptPassengers.
        int kind = kindOf(rider);
        dragon.setVirtualRider(kind);
        dragon.riderHealth = Math.max(4F, rider.getHealth());
        dragon.riderCandidate = null;
        dragon.berserk = false;
        level.sendParticles(ParticleTypes.CLOUD,
                rider.getX(), rider.getY() + 1, rider.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
        Vec3 at = seat(dragon);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.HOSTILE, 1.2F, 0.8F);
        // Health and position are read above, before the mob is discarded.
        rider.discard(); // the mob lives on as the virtual rider
        dragon.roar();
        dragon.randomizeAttacks();
        // The hitbox is made right away rather than on the next tick, so the new rider can be
        // struck at once.
        keepPart(dragon, level);
    }

    // --- combat -----------------------------------------------------------

    private static void fight(EntityDragonBase dragon, ServerLevel level) {
        LivingEntity target = dragon.getTarget();
        // Riders attack only the dragon's current target, and only while the dragon is awake.
        if (target == null || !target.isAlive() || dragon.isSleeping()) {
            return;
        }
        int kind = dragon.getVirtualRider();
        // Adding the id staggers attack timing across dragons.
        long now = level.getGameTime() + dragon.getId();
        Vec3 eye = seat(dragon).add(0.0, 1.1, 0.0);
        // Aims at 60% of the target's height.
        Vec3 aim = new Vec3(target.getX(), target.getY(0.6), target.getZ());
        double distance = eye.distanceTo(aim);
        if (kind == KNIGHT) {
            // melee: only strikes what is within sword reach
            if (distance < 4.5 && now % 25 == 0) {
                target.hurtServer(level,
                        level.damageSources().mobAttack(dragon), 7F);
                level.playSound(null, eye.x, eye.y, eye.z,
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1F, 0.8F);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                        target.getX(), target.getY(0.6), target.getZ(), 1, 0, 0, 0, 0);
            }
            return;
        }
        int every = kind == WARLORD ? 30 : 45; // volleys every 1.5 or 2.25 s
        // Pillagers and warlords fire only within 30 blocks, and only when no block stands between
        // the rider's eye and the aim point.
        if (distance < 30.0 && now % every == 0 && sees(level, dragon, eye, aim)) {
            shoot(dragon, level, eye, aim, kind == WARLORD ? 3 : 1);
        }
    }

    private static boolean sees(ServerLevel level, EntityDragonBase dragon,
            Vec3 from, Vec3 to) {
        // MISS means the ray reached the target point without touching a block collider; fluids do
        // not block it.
        return level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon))
                .getType() == HitResult.Type.MISS;
    }

    private static void shoot(EntityDragonBase dragon, ServerLevel level,
            Vec3 eye, Vec3 aim, int count) {
        Vec3 way = aim.subtract(eye);
        // flat is the horizontal distance. The shot is lifted by 12% of it to counter arrow drop:
        // a target 20 blocks away is aimed 2.4 blocks higher.
        double flat = Math.sqrt(way.x * way.x + way.z * way.z);
        Vec3 from = eye.add(way.normalize().scale(1.2)); // start a little ahead of the rider
        for (int i = 0; i < count; i++) {
            // The first arrow flies straight, the second is turned 9 degrees and the third -9
            // degrees around the vertical axis. Only counts of 1 and 3 are passed.
            double turn = Math.toRadians(i == 0 ? 0 : (i == 1 ? 9 : -9));
            double x = way.x * Math.cos(turn) - way.z * Math.sin(turn);
            double z = way.x * Math.sin(turn) + way.z * Math.cos(turn);
            Arrow arrow = new Arrow(level, from.x, from.y, from.z,
                    new ItemStack(Items.ARROW), new ItemStack(Items.CROSSBOW));
            arrow.setOwner(dragon);
            // Arrows are owned by the dragon and cannot be picked up. Speed is 2.8 and inaccuracy
            // 3.0.
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            arrow.shoot(x, way.y + flat * 0.12, z, 2.8F, 3.0F);
            level.addFreshEntity(arrow);
        }
        level.playSound(null, eye.x, eye.y, eye.z,
                SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /** Adjusts the dragon's chosen attacks to whether it carries a rider. */
    public static void shapeAttacks(EntityDragonBase dragon) {
        // Does nothing unless hasRiders holds and both attack choices are already set.
        if (!hasRiders(dragon) || dragon.groundAttack == null
                || dragon.airAttack == null) {
            return;
        }
        int kind = dragon.getVirtualRider();
        if (kind == NONE) {
            // riderless and wild: breath and wing blasts
            if (dragon.berserk) {
                // A berserk dragon picks wing blast 1 time in 4 and fire otherwise on the ground,
                // and splits evenly between its two breath attacks in the air.
                dragon.groundAttack = dragon.getRandom().nextInt(4) == 0
                        ? IafDragonAttacks.Ground.WING_BLAST
                        : IafDragonAttacks.Ground.FIRE;
                dragon.airAttack = dragon.getRandom().nextBoolean()
                        ? IafDragonAttacks.Air.SCORCH_STREAM
                        : IafDragonAttacks.Air.HOVER_BLAST;
            }
            return;
        }
        // with a rider aboard it mostly bites and tackles; knights and
        // warlords sometimes let it keep its breath attacks
        boolean bidden = (kind == KNIGHT && dragon.getRandom().nextInt(3) == 0)
                || (kind == WARLORD && dragon.getRandom().nextInt(4) == 0);
        if (!bidden) {
            if (dragon.groundAttack == IafDragonAttacks.Ground.FIRE) {
                dragon.groundAttack = IafDragonAttacks.Ground.BITE;
            }
            dragon.airAttack = IafDragonAttacks.Air.TACKLE;
        }
    }

    private static void announce(ServerLevel level, Entity at, String key) {
        // Every player within 40 blocks (1600 squared) gets the gold action-bar message.
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(at) < 1600.0) {
                player.sendOverlayMessage(Component.translatable(key)
                        .withStyle(ChatFormatting.GOLD));
            }
        }
    }

    /** Whether a warlord rides this elite mount. */
    public static boolean warlordRides(EntityDragonBase dragon) {
        // True only for an elite mount carrying a warlord rider.
        return dragon.eliteMount && dragon.getVirtualRider() == WARLORD;
    }
}
