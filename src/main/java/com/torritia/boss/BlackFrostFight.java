/*
 * Runs a scripted boss fight for one dragon, keeping a separate fight object per dragon in a
 * static weak map that is reached through of(). Callers advance it once per tick through
 * tickOutside() or tickRealm(); the realm path adds an arena centre, perches, stances and ice
 * pylons. Each tick, at most one running move (flight, grab, charge, dive, prison, breath, strike,
 * stun) is advanced, and that move ends the tick. Otherwise cooldown counters count down, and the
 * first eligible move in a fixed priority chain starts. A counter of -1 marks a move as idle.
 * Static hooks tie player hits, damage scaling and fall-damage protection to the fight state.
 */
package com.torritia.boss;

import com.torritia.effect.IafEffects;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.EntityMultipartPart;
import com.torritia.entity.EntityVfx;
import com.torritia.misc.IafSoundRegistry;
import com.torritia.mixin.InteractionInvoker;
import com.torritia.pixie.DuelTalk;
import com.torritia.vfx.Vfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Drives the Black Frost dragon's boss fight: stances on the arena floor,
 * flights between perches, great blows and the ice pylons.
 */
public final class BlackFrostFight {
    /**
     * Wind-up ticks before a plain charge runs its lane; rushes in a stampede use 32 or 22
     * instead.
     */
    private static final int WIND_UP = 35;

    /**
     * Fight state is kept per dragon. Each fight holds its dragon, so fights of removed dragons are dropped on the next lookup.
     */
    private static final Map<EntityDragonBase, BlackFrostFight> FIGHTS = new WeakHashMap<>();

    /**
     * Every pylon entity that carries this tag (box, crystal, tip, shards) is found by it:
     * strikePylon uses it to recognise a hit pylon, and sweepPylons uses it to discard stray
     * tagged entities that no current pylon owns.
     */
    public static final String PYLON_TAG = "iceandfire_fabric_pylon";

    /**
     * Only of() builds fights, so each dragon has at most one; the field initialisers give the
     * opening delays before each move.
     */
    private BlackFrostFight(EntityDragonBase dragon) {
        this.dragon = dragon;
    }

    /**
     * Returns every move counter to idle, the stance to RANGED and the perch to unknown, so the
     * next tickRealm finds the perch again from her position. Held and thrown players are
     * released, and pylons are faded and swept. The breath is cut before anything else so its
     * looping sound stops while breathTick is still set. busy is raised to at least 60 so a
     * resumed fight waits three seconds before choosing a move.
     */
    public void stop() {
        chargeTick = -1;
        diveTick = -1;
        prisonTick = -1;
        cutBreath();
        hoverTicks = 0;
        stunned = 0;
        flyTick = -1;
        strikeTick = -1;
        backTicks = 0;
        stomps = 0;
        rushes = 0;
        stampeding = false;
        stance = RANGED;
        stanceLeft = 300;
        nextStance = -1;
        release();
        if (dragon.level() instanceof ServerLevel level) {
            clearPylons(level);
            sweepPylons(level);
        }
        perch = UNKNOWN_PERCH;
        busy = Math.max(busy, 60);
        hit.clear();
        dragon.fightLed = false;
        dragon.setHovering(false);
        dragon.setFlying(false);
        dragon.getNavigation().stop();
        dragon.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Fights of removed dragons are purged on every call, before the lookup; computeIfAbsent then
     * builds a fresh fight the first time a dragon is seen.
     */
    public static BlackFrostFight of(EntityDragonBase dragon) {
        FIGHTS.keySet().removeIf(EntityDragonBase::isRemoved);
        return FIGHTS.computeIfAbsent(dragon, BlackFrostFight::new);
    }

    /** While the rider channels she takes a quarter of the damage; stunned, half again more. */
    public static float damageTaken(EntityDragonBase dragon, float amount) {
        // The rider check comes first and returns early, so during channeling a stun adds nothing:
        // 20 damage becomes 5, not 7.5. Without channeling, a stunned fight turns 20 into 30.
        // FIGHTS.get never creates a fight, so a dragon with no fight yet takes full damage.
        if (dragon.getFirstPassenger() instanceof EntityDreadQueen queen
                && CryonaFight.channeling(queen)) {
            return amount * 0.25f;
        }
        BlackFrostFight fight = FIGHTS.get(dragon);
        return fight != null && fight.stunned > 0
                ? amount * 1.5f
                : amount;
    }

    /** Below 30% health her great breath comes more often. */
    public static boolean desperate(EntityDragonBase dragon) {
        // With 400 max health she turns desperate once health falls below 120; the great-breath
        // cooldown then resets to 380 instead of 560.
        return dragon.getHealth() < dragon.getMaxHealth() * 0.30f;
    }

    /**
     * Filter for every area hit in this class: only living server players outside creative and
     * spectator mode count, so other mobs in a marked zone are never struck.
     */
    private static boolean foe(LivingEntity entity) {
        return entity instanceof ServerPlayer player && player.isAlive()
                && !player.isCreative() && !player.isSpectator();
    }

    /**
     * Names the running move by checking the counters in this order, or returns null. Strikes,
     * stuns and step-backs are not great blows. A grab reports "grab" while the spot is marked and
     * "holding" once a player has been caught.
     */
    public @Nullable String greatBlow() {
        if (chargeTick >= 0) return "charge";
        if (diveTick >= 0) return "dive";
        if (prisonTick >= 0) return "prison";
        if (breathTick >= 0) return "breath";
        if (hoverTicks > 0) return "hover";
        if (flyTick >= 0) return "flight";
        if (grabTick >= 0) return held != null ? "holding" : "grab";
        return null;
    }

    /**
     * Covers the same counters as greatBlow(); cast() and struckBy() refuse to start a move while
     * this is true.
     */
    public boolean inGreatBlow() {
        return chargeTick >= 0 || diveTick >= 0 || prisonTick >= 0
                || breathTick >= 0 || hoverTicks > 0 || flyTick >= 0
                || grabTick >= 0;
    }

    /** Fight outside the realm: no perches, stances or pylons. */
    public void tickOutside(ServerLevel level) {
        // With steered false, hold() switches her AI off during a move and free() switches it back
        // on; the perch and stance steps at the end of a stun are skipped.
        steered = false;
        tick(level);
    }

    private final EntityDragonBase dragon;

    /**
     * Rest ticks after a move. While positive, no new move is chosen, and it counts down only when
     * no move is running. Most setters use Math.max so that a longer rest already set is not
     * shortened.
     */
    private int busy = 60;

    /**
     * Cooldown counters: each is counted down once per idle tick, and a move becomes eligible at
     * zero or below. The move then resets its counter to a base value plus a random part, for
     * example 220 to 299 ticks for a charge. The initial values are the delays before each move's
     * first use.
     */
    private int charge = 100;

    private int dive = 260;

    private int hail = 150;

    private int roar = 200;

    /**
     * Prison resets to 1500 to 2099 ticks in both tick paths, so it is the rarest regular move.
     */
    private int prison = 900;

    /**
     * Great-breath cooldown; it resets to 560 or, when desperate, 380 ticks, plus 0 to 99.
     */
    private int breath = 360;

    /**
     * Counts breaths started. The delayed sound captures its own number and plays only if no newer
     * breath has begun and the breath is still running.
     */
    private int breaths;

    /**
     * Stun ticks left. While positive, both tick paths only run tickStunned, damageTaken raises
     * damage by half, and queued volley shards are skipped.
     */
    private int stunned;

    /**
     * UUIDs already struck by the current charge or rush, so each foe takes one hit per run; it is
     * cleared when each charge or rush starts.
     */
    private final Set<UUID> hit = new HashSet<>();

    void tick(ServerLevel level) {
        RandomSource random = dragon.getRandom();
        // A running move returns before the cooldowns, so timers freeze while a move plays, and
        // busy only counts down once nothing is running.
        if (hoverTicks > 0) {
            tickHover(level);
            return;
        }
        if (flyTick >= 0) {
            tickFlight(level);
            return;
        }
        if (grabTick >= 0) {
            tickGrab(level);
            return;
        }
        if (chargeTick >= 0) {
            tickCharge(level);
            return;
        }
        if (diveTick >= 0) {
            tickDive(level);
            return;
        }
        if (prisonTick >= 0) {
            tickPrison(level);
            return;
        }
        if (breathTick >= 0) {
            tickBreath(level);
            return;
        }
        if (stunned > 0) {
            tickStunned(level);
            return;
        }
        if (busy > 0) {
            busy--;
            return;
        }
        // With no foes nearby nothing happens, and the cooldowns do not count down either.
        List<ServerPlayer> foes = ThroneFight.foesNear(dragon);
        if (foes.isEmpty()) return;
        ServerPlayer nearest = nearest(foes);
        // An existing living target is kept; the nearest foe is only chosen when she has none or
        // it has died.
        if (dragon.getTarget() == null || !dragon.getTarget().isAlive()) {
            dragon.setTarget(nearest);
        }
        // grab, volley and away are not counted here, so those moves do not start from this path
        // except through cast() or struckBy().
        charge--;
        dive--;
        hail--;
        roar--;
        prison--;
        breath--;
        frostBreath--;
        // The distances are compared as squares to avoid a square root: 50 × 50 = 2500 means
        // within 50 blocks. Only the first eligible branch of the chain runs, so a ready great
        // breath takes precedence over everything below it.
        if (breath <= 0 && nearest.distanceToSqr(dragon) < 50.0 * 50.0) {
            breath = (desperate(dragon) ? GREAT_BREATH_DESPERATE : GREAT_BREATH_EVERY) + random.nextInt(100);
            startBreath(level, nearest, true);
        } else if (frostBreath <= 0 && nearest.distanceToSqr(dragon) < 34.0 * 34.0) {
            frostBreath = 260 + random.nextInt(120);
            startBreath(level, nearest, false);
        } else if (prison <= 0 && foes.size() > 0) {
            prison = 1500 + random.nextInt(600);
            startPrison(level, foes.get(random.nextInt(foes.size())));
        } else if (dive <= 0 && dragon.getHealth() < dragon.getMaxHealth() * 0.9f) {
            dive = 300 + random.nextInt(100);
            startDive(level, nearest);
        } else if (charge <= 0 && nearest.distanceToSqr(dragon) > 8.0 * 8.0) {
            charge = 220 + random.nextInt(80);
            startCharge(level, nearest);
        } else if (hail <= 0) {
            hail = 170 + random.nextInt(60);
            hail(level, foes, random);
        } else if (roar <= 0 && nearest.distanceToSqr(dragon) < 14.0 * 14.0) {
            // The roar has a fixed cooldown of 240 ticks with no random part.
            roar = 240;
            glacialRoar(level);
        }
    }

    /** Fight inside the realm, where the arena centre, perches and stances apply. */
    void tickRealm(ServerLevel level, Vec3 center) {
        // Set at the start of every realm tick, so hold() and free() leave her AI running while
        // the fight steers her.
        steered = true;
        // The arena centre is refreshed every tick; perches, pylon spots, rush lengths and throw
        // directions are all measured from it.
        arena = center;
        lead();
        tickThrown(level);
        // The perch is detected only once, from where she stands; later flights and stances set it
        // directly.
        if (perch == UNKNOWN_PERCH) perch = perchAt(dragon.position());
        List<ServerPlayer> foes = ThroneFight.foesNear(dragon);
        // nearest may be null. Pylons still age and fade with no foes around, and act() then only
        // finishes a running move.
        ServerPlayer nearest = foes.isEmpty() ? null : nearest(foes);
        tickPylons(level, foes);
        act(level, foes, nearest);
        // Breathing, flying and hovering steer her facing themselves, so the head easing is
        // skipped while any of them runs.
        if (nearest != null && breathTick < 0 && flyTick < 0 && hoverTicks <= 0) lookAt(nearest);
    }

    /** The fight leads the dragon: its own targeting is switched off. */
    private void lead() {
        // Set on every tick so her own targeting stays off. If her AI was switched off, for
        // example by hold() outside the realm, it is switched back on unless she is already in her
        // dead model state.
        dragon.fightLed = true;
        dragon.setTarget(null);
        if (dragon.isNoAi() && !dragon.isModelDead()) dragon.setNoAi(false);
    }

    /**
     * Mirrors tick(), with floor strikes, step-backs and stances added. The charge cooldown is not
     * counted here, so in the realm charges only come from stampede rushes or cast().
     */
    private void act(
            ServerLevel level,
            List<ServerPlayer> foes, @Nullable ServerPlayer nearest) {
        if (hoverTicks > 0) { tickHover(level); return; }
        if (flyTick >= 0) { tickFlight(level); return; }
        if (grabTick >= 0) { tickGrab(level); return; }
        if (chargeTick >= 0) { tickCharge(level); return; }
        if (diveTick >= 0) { tickDive(level); return; }
        if (prisonTick >= 0) { tickPrison(level); return; }
        if (breathTick >= 0) { tickBreath(level); return; }
        if (strikeTick >= 0) { tickStrike(level); return; }
        if (stunned > 0) { tickStunned(level); return; }
        if (nearest == null) return;
        if (backTicks > 0) { stepBack(level, nearest); return; }
        dive--;
        hail--;
        roar--;
        prison--;
        breath--;
        frostBreath--;
        grab--;
        volley--;
        away--;
        stanceLeft--;
        // A ready great breath overrides every stance except a stampede. It also waits for busy to
        // reach zero, even though busy is counted down inside the stance methods. The limit is 52
        // horizontal blocks.
        if (breath <= 0 && busy <= 0 && strikeTick < 0 && stance != STAMPEDE
                && flat(nearest) < 52.0) {
            breath = (desperate(dragon) ? GREAT_BREATH_DESPERATE : GREAT_BREATH_EVERY) + dragon.getRandom().nextInt(100);
            startBreath(level, nearest, true);
            return;
        }
        // Any stance value other than MELEE or STAMPEDE runs the ranged stance.
        switch (stance) {
            case MELEE -> melee(level, foes, nearest);
            case STAMPEDE -> stampede(level, nearest);
            default -> ranged(level, foes, nearest);
        }
    }

    /** Eases the head back in line with the body and levels the pitch. */
    private void lookAt(LivingEntity foe) {
        // Each tick the head turns at most 12 degrees toward the body, and the pitch moves at most
        // 3 degrees toward level, which undoes the HEAD_DOWN tilt left after a breath.
        dragon.yHeadRot = Mth.approachDegrees(dragon.yHeadRot, dragon.yBodyRot, 12.0f);
        dragon.setXRot(Mth.approach(dragon.getXRot(), 0.0f, 3.0f));
    }

    private double jawsReach() {
        // Distance from her centre to her jaws; render size 20 gives 11 blocks.
        return dragon.getRenderSize() * 0.55;
    }

    /** On the ground the head position is estimated from her size and facing. */
    private Vec3 jaws() {
        // On the ground, render size 20 puts the estimated jaws 12 blocks ahead and 4.4 up.
        if (dragon.isFlying() || dragon.isHovering()) return dragon.getHeadPosition();
        float size = dragon.getRenderSize();
        return dragon.position().add(forward().scale(size * 0.6)).add(0.0, size * 0.22, 0.0);
    }

    /**
     * Starting far in the past lets the first roar() play at once.
     */
    private int lastRoar = -1000;

    private static final int ROAR_EVERY = 120;
    private void roar() {
        // Allows one roar every 120 ticks. If tickCount has dropped below the stored value, the
        // limit is skipped so an old timestamp cannot block roars.
        if (dragon.tickCount - lastRoar >= ROAR_EVERY || dragon.tickCount < lastRoar) {
            lastRoar = dragon.tickCount;
            dragon.roar();
        }
    }

    /** Horizontal facing direction. */
    private Vec3 forward() {
        // Uses Minecraft's yaw convention: yaw 0 gives (0, 0, 1), and yaw 90 gives (-1, 0, 0).
        double r = Math.toRadians(dragon.getYRot());
        return new Vec3(-Math.sin(r), 0.0, Math.cos(r));
    }

    /* ---- stances ---- */

    private static final int RANGED = 0;

    private static final int MELEE = 1;

    private static final int STAMPEDE = 2;

    private int stance = RANGED;

    /**
     * Ticks left in the stance, counted down in act(). The ranged stance switches when it runs
     * out, and melee leaves for a perch.
     */
    private int stanceLeft = 300;

    /** Health when the current stance began. */
    private float stanceLife;

    /** Stance to take once a stun wears off; -1 for none. */
    private int nextStance = -1;

    /**
     * Records her health so melee can measure the 4% loss. Melee clears the perch and pushes both
     * breath cooldowns to at least 80, so she does not breathe the moment she lands on the floor.
     * A stampede loads three rushes. Ranged only sets a duration of 400 to 559 ticks.
     */
    private void beginStance(ServerLevel level, int next) {
        stance = next;
        stanceLife = dragon.getHealth();
        RandomSource random = dragon.getRandom();
        switch (next) {
            case MELEE -> {
                stanceLeft = 320 + random.nextInt(120);
                perch = -1;
                busy = Math.max(busy, 16);
                frostBreath = Math.max(frostBreath, 80);
                breath = Math.max(breath, 80);
                roar();
                ThroneFight.tell(dragon, "iceandfire_fabric.frost.melee", ChatFormatting.GOLD);
            }
            case STAMPEDE -> {
                rushes = 3;
                stanceLeft = 600;
                busy = Math.max(busy, 10);
            }
            default -> stanceLeft = 400 + random.nextInt(160);
        }
    }

    /** Perched stance: attacks from range, comes down when foes close in. */
    private void ranged(
            ServerLevel level,
            List<ServerPlayer> foes, ServerPlayer nearest) {
        // She turns toward the nearest foe at 6 degrees per tick even while resting. The aura only
        // works while she stands on a perch.
        turnTo(nearest.position(), 6.0f);
        if (perch >= 0) aura(level, foes);
        if (busy > 0) {
            busy--;
            return;
        }
        RandomSource random = dragon.getRandom();
        double d = flat(nearest);
        double reach = reach();
        // The chain is ordered by distance first. Example with width 10: reach is 8.5, so a foe at
        // 7 blocks is grabbed if the grab is ready. At 12 blocks she roars if ready; otherwise she
        // has a one-in-three chance to fly far, when that is allowed, and else she comes down into
        // melee.
        if (perch < 0) {
            flyToPerch(level, foes, false);
        } else if (d < reach && grab <= 0) {
            grab = GRAB_AGAIN + random.nextInt(40);
            startGrab(level, nearest);
        } else if (d < reach + 6.0 && roar <= 0) {
            roar = 260;
            glacialRoar(level);
        } else if (d < reach + 6.0) {
            if (away <= 0 && random.nextInt(3) == 0) {
                flyToPerch(level, foes, true);
                away = 500;
            } else {
                beginStance(level, MELEE);
            }
        } else if (stanceLeft <= 0) {
            // At the end of the stance she picks melee 55 times in 100, and otherwise a stampede.
            beginStance(level, random.nextInt(100) < 55 ? MELEE : STAMPEDE);
        } else if (prison <= 0) {
            prison = 1500 + random.nextInt(600);
            // The target is a random foe; foes is not empty here because nearest was found.
            startPrison(level, foes.get(random.nextInt(foes.size())));
        } else if (dive <= 0 && dragon.getHealth() < dragon.getMaxHealth() * 0.9f
                && d > 20.0) {
            dive = 320 + random.nextInt(100);
            nextStance = MELEE;
            startDive(level, nearest);
        } else if (frostBreath <= 0 && d < 52.0) {
            frostBreath = 240 + random.nextInt(120);
            startBreath(level, nearest, false);
        } else if (volley <= 0) {
            volley = 110 + random.nextInt(50);
            volley(level, nearest);
        } else if (hail <= 0) {
            hail = 190 + random.nextInt(60);
            hail(level, foes, random);
        }
    }

    /** Floor stance: bites, tail sweeps and stomps; flies off when the stance runs out. */
    private void melee(
            ServerLevel level,
            List<ServerPlayer> foes, ServerPlayer nearest) {
        // While resting she keeps turning toward the foe, at 5 degrees per tick.
        if (busy > 0) {
            busy--;
            turnTo(nearest.position(), 5.0f);
            return;
        }
        RandomSource random = dragon.getRandom();
        // leaves once the stance runs out or she has lost 4% health in it
        if (stanceLeft > 0 && !(stanceLife - dragon.getHealth() > dragon.getMaxHealth() * 0.04f)) {
            double d = flat(nearest);
            Vec3 forward = forward();
            // front projects the flat offset onto her facing: positive means the foe is ahead,
            // negative means behind.
            Vec3 rel = nearest.position().subtract(dragon.position()).multiply(1.0, 0.0, 1.0);
            double front = rel.dot(forward);
            double jaws = jawsReach();
            // The frost breath in melee fires only at a foe roughly in front, no closer to her
            // flank than 6 blocks short of the jaws, and within 34 blocks.
            if (frostBreath <= 0 && front > jaws - 6.0 && d < 34.0) {
                frostBreath = 220 + random.nextInt(100);
                startBreath(level, nearest, false);
                return;
            }
            if (d > 40.0 && dive <= 0) {
                dive = 320 + random.nextInt(100);
                nextStance = MELEE;
                startDive(level, nearest);
                return;
            }
            // Farther than 4 blocks past the jaws she runs toward the foe instead of striking.
            if (d > jaws + 4.0) {
                run(level, nearest.position());
                return;
            }
            // Absolute angle between her facing and the direction to the foe, wrapped into 0 to
            // 180 degrees.
            float turn = Math.abs(Mth.wrapDegrees(
                    (float) Math.toDegrees(Math.atan2(-rel.x, rel.z))
                            - dragon.getYRot()));
            // A foe behind her and close gets the tail: width 10 allows up to 16 blocks.
            if (front < -2.0 && d < dragon.getBbWidth() * 1.2 + 4.0) {
                stomps = 0;
                startStrike(level, TAIL, nearest);
            } else if (turn > 40.0f) {
                turnTo(nearest.position(), 9.0f);
            } else if (front >= jaws - 6.0) {
                stomps = 0;
                startStrike(level, BITE, nearest);
            } else if (grab <= 0) {
                grab = GRAB_AGAIN + random.nextInt(40);
                startGrab(level, nearest);
            } else if (stomps >= 1 && !blocked(level, forward().scale(-0.32))) {
                // after a stomp she backs off to make room
                stomps = 0;
                backTicks = 16;
            } else {
                // Counts stomps in a row. At zero she stomps; on the next pick, at one, she walks
                // back 16 ticks if the space behind is free, and otherwise she stomps again.
                stomps++;
                startStrike(level, STOMP, nearest);
            }
            return;
        }
        // When the stance runs out or she has lost too much health, she flies to a perch far from
        // the foes.
        flyToPerch(level, foes, true);
    }

    private void stepBack(
            ServerLevel level,
            LivingEntity foe) {
        // 16 ticks of 0.256 blocks move her about 4.1 blocks back. A blocked step ends the walk at
        // once, and a finished walk leaves 4 ticks of rest.
        backTicks--;
        turnTo(foe.position(), 6.0f);
        Vec3 step = forward().scale(-0.256);
        if (blocked(level, step)) {
            backTicks = 0;
            return;
        }
        Vec3 next = dragon.position().add(step);
        // Each step is dropped onto the ground found from 1.5 blocks above, so she follows small
        // rises and dips.
        Vec3 ground = Vfx.ground(level, next.add(0.0, 1.5, 0.0));
        dragon.teleportTo(next.x, ground.y, next.z);
        dragon.setDeltaMovement(Vec3.ZERO);
        if (dragon.tickCount % 7 == 0) {
            level.playSound(null, dragon.blockPosition(), SoundEvents.RAVAGER_STEP,
                    SoundSource.HOSTILE, 2.0f, 0.55f);
        }
        if (backTicks == 0) busy = Math.max(busy, 4);
    }

    /**
     * Blocks per tick; at 20 ticks a second this is 6.4 blocks a second.
     */
    private static final double RUN_SPEED = 0.32;
    /**
     * She turns 8 degrees toward the target, then steps. If the straight step is blocked, the
     * offsets are tried in the order ±30, ±60, ±90 degrees, and the first free one wins. She turns
     * only half the offset, so her heading eases round. If every direction is blocked she stands
     * still this tick.
     */
    private void run(ServerLevel level, Vec3 target) {
        turnTo(target, 8.0f);
        Vec3 step = forward().scale(RUN_SPEED);
        if (blocked(level, step)) {
            // the straight line is blocked: try turning aside
            boolean found = false;
            for (float off : new float[] {30, -30, 60, -60, 90, -90}) {
                double a = Math.toRadians(dragon.getYRot() + off);
                Vec3 seam = new Vec3(-Math.sin(a), 0.0, Math.cos(a)).scale(RUN_SPEED);
                if (!blocked(level, seam)) {
                    face(dragon.getYRot() + off * 0.5f);
                    step = seam;
                    found = true;
                    break;
                }
            }
            if (!found) return;
        }
        Vec3 next = dragon.position().add(step);
        Vec3 ground = Vfx.ground(level, next.add(0.0, 1.5, 0.0));
        dragon.teleportTo(next.x, ground.y, next.z);
        dragon.setDeltaMovement(Vec3.ZERO);
        if (dragon.tickCount % 7 == 0) {
            level.playSound(null, dragon.blockPosition(), SoundEvents.RAVAGER_STEP,
                    SoundSource.HOSTILE, 2.0f, 0.55f);
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    dragon.getX(), dragon.getY() + 0.2, dragon.getZ(), 10,
                    dragon.getBbWidth() / 2.0f, 0.1, dragon.getBbWidth() / 2.0f, 0.05);
        }
    }

    /** Whether a step would run her body into blocks; the box is trimmed and lifted off the floor. */
    private boolean blocked(ServerLevel level, Vec3 step) {
        // The box is moved by the step, narrowed by 0.6 on each side and raised by 0.6. Contact
        // with the floor and blocks under 0.6 high therefore do not count as blocking.
        AABB box = dragon.getBoundingBox().move(step)
                .deflate(0.6, 0.0, 0.6).move(0.0, 0.6, 0.0);
        return !level.noCollision(dragon, box);
    }

    /* ---- floor moves ---- */

    private static final int BITE = 0;

    private static final int TAIL = 1;

    private static final int STOMP = 2;

    /**
     * -1 when idle; otherwise counts up to strikeWind.
     */
    private int strikeTick = -1;

    /**
     * One of BITE, TAIL or STOMP.
     */
    private int strikeKind;

    private int strikeWind;

    /**
     * Grounded centre of the strike zone, fixed when the strike begins.
     */
    private Vec3 strikeAt;

    private float strikeRadius;

    private int stomps;

    /** Ticks left of a walk-back. */
    private int backTicks;

    /**
     * Only the bite turns her toward the foe; tail and stomp land where she already faces. With
     * width 10, the tail zone has radius 10.5 and is centred 5.5 behind her, and the stomp has
     * radius 5.5, 6.5 ahead. The centre is dropped to the ground from 2 blocks above.
     */
    private void startStrike(
            ServerLevel level,
            int kind, LivingEntity foe) {
        strikeKind = kind;
        strikeTick = 0;
        double w = dragon.getBbWidth();
        Vec3 at;
        switch (kind) {
            case BITE -> {
                face(foe.position());
                strikeWind = 18;
                strikeRadius = 3.8f;
                at = dragon.position().add(forward().scale(jawsReach()));
            }
            case TAIL -> {
                strikeWind = 24;
                strikeRadius = (float) (w * 0.6 + 4.5);
                at = dragon.position().subtract(forward().scale(w * 0.55));
            }
            default -> {
                strikeWind = 20;
                strikeRadius = 5.5f;
                at = dragon.position().add(forward().scale(w * 0.3 + 3.5));
            }
        }
        strikeAt = Vfx.ground(level, at.add(0.0, 2.0, 0.0));
        Vfx.circle(level, strikeAt, strikeRadius, 0xFFFF8A3C, strikeWind);
        Vfx.once(level, dragon.position(), kind == TAIL
                ? SoundEvents.RAVAGER_STUNNED
                : SoundEvents.RAVAGER_ROAR, 1.4f,
                kind == BITE ? 1.1f : 0.7f, 40, 40.0);
    }

    /** The animation starts a few ticks before the strike lands. */
    private void tickStrike(ServerLevel level) {
        strikeTick++;
        // The animation starts 16, 22 or 15 ticks before impact: bite at tick 2 of 18, tail at 2
        // of 24, stomp at 5 of 20. Math.max keeps it at tick 1 or later.
        int pre = strikeKind == BITE ? 16 : strikeKind == TAIL ? 22 : 15;
        if (strikeTick == Math.max(1, strikeWind - pre)) {
            dragon.setAnimation(strikeKind == BITE
                    ? EntityDragonBase.ANIMATION_BITE
                    : strikeKind == TAIL
                            ? EntityDragonBase.ANIMATION_TAILWHACK
                            : EntityDragonBase.ANIMATION_WINGBLAST);
            dragon.setAnimationTick(0);
        }
        // Impact happens on the tick strikeTick reaches strikeWind; the strike is then idle again.
        if (strikeTick < strikeWind) return;
        strikeTick = -1;
        RandomSource random = dragon.getRandom();
        // After a strike she rests 16 to 27 ticks.
        busy = 16 + random.nextInt(12);
        // The box query is square, so each hit is checked again against the circle. The 0.3 margin
        // reaches slightly past the drawn radius.
        float reach = strikeRadius + 0.3f;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(strikeAt, strikeAt)
                        .inflate(reach, 4.0, reach), BlackFrostFight::foe)) {
            if (entity.position().subtract(strikeAt).horizontalDistanceSqr() > reach * reach) continue;
            Vec3 away = awayFrom(entity);
            if (strikeKind == BITE) {
                BossLimits.strike(level, entity, dragon, 0.15f);
                BossLimits.shove(entity, away.x * 0.8, 0.3, away.z * 0.8);
            } else if (strikeKind == TAIL) {
                BossLimits.strike(level, entity, dragon, 0.12f);
                BossLimits.shove(entity, away.x * 1.4, 0.45, away.z * 1.4);
            } else {
                BossLimits.strike(level, entity, dragon, 0.12f);
                BossCold.slow(entity, 40, 0, dragon);
                BossLimits.shove(entity, away.x * 0.6, 0.55, away.z * 0.6);
            }
        }
        BlockPos spot = BlockPos.containing(strikeAt);
        if (strikeKind == BITE) {
            level.playSound(null, spot, SoundEvents.RAVAGER_ATTACK,
                    SoundSource.HOSTILE, 2.0f, 0.6f);
        } else if (strikeKind == TAIL) {
            level.playSound(null, spot, SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 2.5f, 0.5f);
            Vfx.wave(level, strikeAt, strikeRadius, 0xFF8FE3FF, 10);
        } else {
            level.playSound(null, spot, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 1.5f, 0.8f);
            Vfx.wave(level, strikeAt, strikeRadius + 1.0f, 0xFF8FE3FF, 12);
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.PACKED_ICE.defaultBlockState()),
                    strikeAt.x, strikeAt.y + 0.3, strikeAt.z, 40,
                    strikeRadius / 2.0, 0.2, strikeRadius / 2.0, 0.2);
        }
    }

    /** Radius of the arena's rim that a rush runs out to. */
    private static final double RUSH_EDGE = 100.0;

    /** Rushes left in the current stampede. */
    private int rushes;

    /**
     * True while a stampede rush runs. It lets a crash end the whole stampede and shortens the
     * rest after each rush to 12 ticks; startCharge clears it.
     */
    private boolean stampeding;

    /** True while the realm fight leads the dragon, so her AI is never switched off. */
    private boolean steered;

    /**
     * While resting between rushes she turns toward the foe at 8 degrees per tick. rushes still at
     * 3 marks the first rush, which gets a longer wind-up and the announcement. Each rush runs in
     * tickCharge, and the rest after it brings control back here.
     */
    private void stampede(
            ServerLevel level, ServerPlayer nearest) {
        if (busy > 0) {
            busy--;
            turnTo(nearest.position(), 8.0f);
            return;
        }
        if (rushes > 0) {
            startRush(level, nearest, rushes == 3);
            rushes--;
            return;
        }
        // worn out after the last rush, then back to melee
        stampeding = false;
        nextStance = MELEE;
        stun(level, 60, "iceandfire_fabric.frost.winded");
    }

    /**
     * Uses the charge fields, so tickCharge runs the rush. A foe within 1 block gives no usable
     * direction, so she rushes along her facing. Example: a 100-block lane gives 100 / 1.4 = 71
     * ticks of running. The rider waits for the wind-up, the run and 10 more ticks.
     */
    private void startRush(
            ServerLevel level,
            ServerPlayer foe, boolean first) {
        hold();
        Vec3 from = Vfx.ground(level, dragon.position().add(0.0, 2.0, 0.0));
        Vec3 way = foe.position().subtract(from).multiply(1.0, 0.0, 1.0);
        Vec3 dir = way.lengthSqr() < 1.0 ? forward() : way.normalize();
        double length = edgeAlong(from, dir);
        chargeFrom = from;
        chargeTo = Vfx.ground(level,
                from.add(dir.scale(length)).add(0.0, 2.0, 0.0));
        chargeWind = first ? 32 : 22;
        rushTicks = Math.max(8, (int) (length / RUSH_SPEED));
        face(chargeTo);
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        Vfx.lane(level, from, yaw, (float) length,
                Math.max(3.5f, dragon.getBbWidth() * 0.9f), 0xFFFF4A3A, chargeWind);
        roar();
        Vfx.once(level, dragon.position(),
                SoundEvents.RAVAGER_ROAR,
                2.0f, 0.6f, 40, 40.0);
        riderWaits(chargeWind + rushTicks + 10);
        chargeTick = 0;
        hit.clear();
        stampeding = true;
        if (first) {
            ThroneFight.tell(dragon, "iceandfire_fabric.frost.stampede", ChatFormatting.RED);
            DuelTalk.moment(dragon,
                    DuelTalk.Moment.STAMPEDE);
        }
    }

    /** Distance along this line to the arena's rim. */
    private double edgeAlong(Vec3 from, Vec3 dir) {
        // Solves |rel + t·dir| = RUSH_EDGE for the forward root t = -b + √(b² − c). From the
        // centre: b = 0 and c = -10000, so t = 100. From 60 blocks out, heading outward: b = 60, c
        // = -6400, so t = -60 + 100 = 40. Heading inward: t = 60 + 100 = 160. The result is
        // clamped to 20..170; without an arena it is 46.
        if (arena == null) return 46.0;
        Vec3 rel = from.subtract(arena).multiply(1.0, 0.0, 1.0);
        double b = dir.dot(rel);
        double c = rel.lengthSqr() - RUSH_EDGE * RUSH_EDGE;
        double t = -b + Math.sqrt(Math.max(0.0, b * b - c));
        return Mth.clamp(t, 20.0, 170.0);
    }

    /**
     * Crit sparks show over her head every 4 ticks. On the last tick her AI is restored outside
     * the realm. In the realm she picks up the perch under her and rests 10 ticks, and any stance
     * queued by a dive, landing, crash or stampede begins.
     */
    private void tickStunned(ServerLevel level) {
        stunned--;
        if (dragon.tickCount % 4 == 0) {
            Vec3 head = dragon.getHeadPosition();
            level.sendParticles(ParticleTypes.CRIT,
                    head.x, head.y + 1.0, head.z, 6, 0.8, 0.3, 0.8, 0.05);
        }
        if (stunned == 0) {
            free();
            if (steered) {
                // picks up whichever perch she lies on
                perch = perchAt(dragon.position());
                busy = Math.max(busy, 10);
                if (nextStance >= 0) {
                    beginStance(level, nextStance);
                    nextStance = -1;
                }
            }
        }
    }

    /** Forces a named attack on the nearest foe. */
    public void cast(ServerLevel level, String power) {
        // Does nothing with no foes near or while a great blow runs; strikes and stuns do not
        // block it, and unknown names do nothing. Cooldowns are not reset, so the regular timers
        // keep running. "breath" is great only when she is desperate.
        List<ServerPlayer> foes = ThroneFight.foesNear(dragon);
        if (foes.isEmpty() || inGreatBlow()) return;
        ServerPlayer nearest = nearest(foes);
        switch (power) {
            case "charge" -> startCharge(level, nearest);
            case "dive" -> startDive(level, nearest);
            case "hail" -> hail(level, foes, dragon.getRandom());
            case "roar" -> glacialRoar(level);
            case "prison" -> startPrison(level, nearest);
            case "breath" -> startBreath(level, nearest, desperate(dragon));
            case "super_breath" -> startBreath(level, nearest, true);
            case "frost_breath" -> startBreath(level, nearest, false);
            case "grab" -> startGrab(level, nearest);
            case "volley" -> volley(level, nearest);
            case "fly" -> flyToPerch(level, foes, true);
            case "bite" -> startStrike(level, BITE, nearest);
            case "tail" -> startStrike(level, TAIL, nearest);
            case "stomp" -> startStrike(level, STOMP, nearest);
            case "melee" -> {
                busy = 0;
                beginStance(level, MELEE);
            }
            case "stampede" -> {
                busy = 0;
                beginStance(level, STAMPEDE);
            }
            default -> {
            }
        }
    }

    /**
     * Ticks the grab spot stays marked before the snatch.
     */
    private static final int GRAB_WIND = 20;

    /**
     * Base grab cooldown; each use adds 0 to 39 ticks.
     */
    private static final int GRAB_AGAIN = 140;

    /** A player who hits her up close may get grabbed, when the grab is ready. */
    public void struckBy(
            ServerLevel level, ServerPlayer striker) {
        // Only in the realm, with the grab ready, no move, stun, strike or walk-back running, and
        // the striker within 16 flat blocks. The cooldown is reset before the grab starts, so
        // repeated hits cannot chain grabs.
        boolean grabbable = steered && grab <= 0 && !inGreatBlow()
                && stunned <= 0 && strikeTick < 0 && backTicks <= 0
                && !(flat(striker) > 16.0);
        if (!grabbable || ThroneFight.waiting(dragon)) return;
        grab = GRAB_AGAIN + dragon.getRandom().nextInt(40);
        startGrab(level, striker);
    }

    /**
     * Only ever lengthens the current rest.
     */
    public void rest(int ticks) {
        busy = Math.max(busy, ticks);
    }

    /**
     * With claws set the grab is ready at once; otherwise it waits 400 ticks. The far flight is
     * allowed immediately, the roar is held back 400 ticks, and any rest ends.
     */
    public void ready(boolean claws) {
        grab = claws ? 0 : 400;
        away = 0;
        roar = 400;
        busy = 0;
    }

    /** Holds the rider's own attacks while the dragon's move plays out. */
    private void riderWaits(int ticks) {
        // Only an EntityDreadQueen riding as first passenger is paused.
        if (dragon.getFirstPassenger() instanceof EntityDreadQueen queen) {
            CryonaFight.of(queen).rest(ticks);
        }
    }

    private void free() {
        // In the realm her AI was never switched off, so there is nothing to undo.
        if (!steered) {
            dragon.setNoAi(false);
        }
    }

    private ServerPlayer nearest(List<ServerPlayer> foes) {
        // Compares squared distances, and the earlier foe wins ties. foes must not be empty, since
        // get(0) is read first.
        ServerPlayer nearest = foes.get(0);
        for (ServerPlayer foe : foes) {
            if (foe.distanceToSqr(dragon) < nearest.distanceToSqr(dragon)) {
                nearest = foe;
            }
        }
        return nearest;
    }

    /** Horizontal distance to the dragon. */
    private double flat(LivingEntity entity) {
        // Ignores height, so a foe on a ledge above her still counts as close.
        return Math.sqrt(entity.position().subtract(dragon.position()).horizontalDistanceSqr());
    }

    public double reach() {
        // Width 10 gives a reach of 8.5.
        return dragon.getBbWidth() * 0.5 + 3.5;
    }

    private double auraRadius() {
        // Width 10 gives an aura radius of 16.5.
        return reach() + 8.0;
    }

    /**
     * Gust cooldown in ticks. The aura lowers it by 4 on every fourth tick, so the 40 set after a
     * blow lasts 40 ticks.
     */
    private int gust;

    /**
     * Grab cooldown, counted down in act() only.
     */
    private int grab = 120;

    /** Ticks until she may fly off to a far perch again. */
    private int away = 60;

    /**
     * -1 when idle; otherwise ticks since the grab began, marking included.
     */
    private int grabTick = -1;

    /**
     * Grounded centre of the marked grab circle.
     */
    private Vec3 grabAt;

    @Nullable
    private UUID held;

    /**
     * Where she stood at the snatch; the lift rises straight up from here.
     */
    private Vec3 liftFrom;

    /** Thrown players and the ticks since the throw. */
    private final Map<UUID, Integer> thrown = new HashMap<>();

    /**
     * Shard volley cooldown, counted down in act() only.
     */
    private int volley = 50;

    /** Throw direction: her facing, bent back toward the arena centre. */
    private Vec3 throwWay(ServerPlayer player) {
        // Example: she faces away from the centre, and the player is over 50 blocks from it. The
        // facing plus 1.5 times the inward pull leaves a net 0.5 inward, so the throw bends back
        // into the arena. If the two cancel out, the throw goes along +x.
        double r = Math.toRadians(dragon.getYRot());
        Vec3 way = new Vec3(-Math.sin(r), 0.0, Math.cos(r));
        if (arena != null) {
            Vec3 in = arena.subtract(player.position()).multiply(1.0, 0.0, 1.0);
            if (in.lengthSqr() > 1.0) way = way.add(in.normalize().scale(
                    in.length() > 50.0 ? 1.5 : 0.6));
        }
        way = way.multiply(1.0, 0.0, 1.0);
        return way.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : way.normalize();
    }

    /** Thrown players take a hit and a chill when they land. */
    private void tickThrown(
            ServerLevel level) {
        // Ages every entry each realm tick. Entries are dropped after 140 ticks, or when the
        // player is gone or dead. Fall distance is cleared every tick of flight. The first 5 ticks
        // are ignored so the throw tick itself cannot count as a landing. Landing on ground or in
        // water ends the entry with a hit, a slow and 10 ticks of fall protection.
        var it = thrown.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            int age = entry.getValue() + 1;
            entry.setValue(age);
            if (!(level.getEntity(entry.getKey()) instanceof ServerPlayer player)
                    || !player.isAlive() || age > 140) {
                it.remove();
                continue;
            }
            player.resetFallDistance();
            if (age > 5 && (player.onGround() || player.isInWater())) {
                it.remove();
                fallsSafelyFor(player, 10);
                Vec3 at = player.position();
                BossLimits.strike(level, player, dragon, 0.2f);
                BossCold.slow(player, 40, 0, dragon);
                Vfx.wave(level, at, 3.5f, 0xFF8FE3FF, 10);
                level.sendParticles(new BlockParticleOption(
                                ParticleTypes.BLOCK,
                                Blocks.PACKED_ICE.defaultBlockState()),
                        at.x, at.y + 0.2, at.z, 30, 0.6, 0.2, 0.6, 0.15);
                Vfx.shatter(level, at, 1.2f, 0.6f);
            }
        }
    }

    /**
     * Shards per volley, fired 10 ticks apart.
     */
    private static final int SHARDS = 3;

    /**
     * Ticks from spit to impact, matching the warning circle's fill.
     */
    private static final int SHARD_FLIGHT = 16;

    private static final float SHARD_RADIUS = 3.0f;

    /** Ice shards spat at the foe, ten ticks apart. */
    private void volley(
            ServerLevel level, ServerPlayer foe) {
        // Shards fire at ticks 6, 16 and 26, and each lands 17 ticks later, so the last hits at
        // tick 43. The 54 rest ticks cover the whole volley.
        busy = 54;
        dragon.setAnimation(EntityDragonBase.ANIMATION_FIRECHARGE);
        dragon.setAnimationTick(0);
        UUID aim = foe.getUUID();
        for (int i = 0; i < SHARDS; i++) {
            Vfx.later(level, 6 + i * 10, () -> spit(level, aim));
        }
    }

    /** One shard arcing onto where the foe stands. */
    private void spit(ServerLevel level, UUID aim) {
        // Each shard is queued ahead of time, so it checks on firing that she is alive and not
        // stunned, flying, grabbing or hovering. The foe is looked up by UUID, and the shard aims
        // at where they stand at that moment.
        if (!dragon.isAlive() || dragon.isModelDead() || stunned > 0
                || flyTick >= 0 || grabTick >= 0 || hoverTicks > 0) return;
        if (!(level.getEntity(aim) instanceof ServerPlayer foe) || !foe.isAlive()) return;
        RandomSource random = dragon.getRandom();
        Vec3 target = Vfx.ground(level, foe.position());
        Vec3 mouth = jaws();
        face(target);
        Vfx.circle(level, target, SHARD_RADIUS, 0xFF8FE3FF, SHARD_FLIGHT);
        Display.BlockDisplay shard = Vfx.shape(level, mouth, ThroneFight.ice(random),
                0.9f, 1.6f, random.nextFloat() * 40 - 20, random.nextFloat() * 40 - 20, true);
        // The arc peaks above the midpoint, 5 blocks plus 0.12 per flat block: 20 blocks away
        // gives 7.4 up. The shard reaches the apex over ticks 1 to 9 and the target over 9 to 17.
        Vec3 apex = mouth.add(target).scale(0.5)
                .add(0.0, 5.0 + Math.sqrt(mouth.subtract(target).horizontalDistanceSqr()) * 0.12, 0.0);
        if (shard != null) {
            Vfx.later(level, 1, () -> Vfx.move(shard, apex, 8));
            Vfx.later(level, 9, () -> Vfx.move(shard, target, 8));
        }
        level.sendParticles(ParticleTypes.SNOWFLAKE,
                mouth.x, mouth.y, mouth.z, 16, 0.4, 0.4, 0.4, 0.15);
        level.playSound(null, BlockPos.containing(mouth),
                SoundEvents.SNOW_GOLEM_SHOOT, SoundSource.HOSTILE, 3.0f, 0.5f);
        // The hurt radius of 3.3 is slightly wider than the 3.0 warning circle.
        Vfx.later(level, 17, () -> {
            Vfx.remove(shard);
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.PACKED_ICE.defaultBlockState()),
                    target.x, target.y + 0.4, target.z, 24, 0.6, 0.3, 0.6, 0.12);
            Vfx.shatter(level, target, 1.1f, 0.8f);
            Vfx.spike(level, target, ThroneFight.ice(random), 0.7f, 1.4f + random.nextFloat(),
                    random.nextFloat() * 30 - 15, random.nextFloat() * 30 - 15, 2, 40);
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(target, target).inflate(3.3, 3.0, 3.3),
                    BlackFrostFight::foe)) {
                if (victim.position().subtract(target).horizontalDistanceSqr() > 3.3 * 3.3) continue;
                BossLimits.strike(level, victim, dragon, 0.08f);
                BossCold.slow(victim, 30, 0, dragon);
            }
        });
    }

    /** Turns toward a point by at most the given degrees. */
    private void turnTo(Vec3 at, float degrees) {
        // Points closer than 0.1 blocks are ignored because the angle to them is undefined.
        // atan2(-dx, dz) matches the yaw convention of forward().
        double dx = at.x - dragon.getX(), dz = at.z - dragon.getZ();
        if (dx * dx + dz * dz < 0.01) return;
        float want = (float) Math.toDegrees(Math.atan2(-dx, dz));
        face(Mth.approachDegrees(dragon.getYRot(), want, degrees));
    }

    /* ---- flight ---- */

    private static final double FLY_SPEED = 0.8;

    private int flyTick = -1;

    /**
     * Total ticks of the current flight.
     */
    private int flyTicks;

    /**
     * Extra height at mid-flight.
     */
    private double flyPeak;

    /**
     * Perch index she will own on landing.
     */
    private int flyPerch;

    private Vec3 flyFrom;

    private Vec3 flyTo;

    /** Control point of the curved flight path. */
    private Vec3 flyControl;

    /**
     * With no perch to pick, which includes every case outside the realm since pickPerch returns
     * -1 there, she rests 40 ticks instead. A flight allows the next far flight after 120 ticks.
     */
    private void flyToPerch(ServerLevel level, List<ServerPlayer> foes, boolean far) {
        int to = pickPerch(foes, far);
        if (to < 0) {
            busy = 40;
            return;
        }
        away = 120;
        fly(level, to);
    }

    /**
     * Example: 40 blocks apart. The bend is clamp(18, 10, 28) = 18, the flight lasts (40 + 14.4) /
     * 0.8 = 68 ticks, and the peak is clamp(18, 14, 24) = 18. The perch spot is grounded from 66.
     * The perch is cleared for the flight, and the landing circle fills over its length.
     */
    private void fly(ServerLevel level, int index) {
        hold();
        flyFrom = dragon.position();
        flyTo = Vfx.ground(level, perchSpot(index).add(0.0, 2.0, 0.0));
        Vec3 way = flyTo.subtract(flyFrom).multiply(1.0, 0.0, 1.0);
        double distance = way.length();
        Vec3 mid = flyFrom.add(flyTo).scale(0.5);
        Vec3 side = distance < 1.0 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(-way.z, 0.0, way.x).normalize();
        // the path bows outward, away from the arena centre
        if (arena != null && side.dot(mid.subtract(arena)) < 0.0) side = side.scale(-1.0);
        double bend = Mth.clamp(distance * 0.45, 10.0, 28.0);
        flyControl = mid.add(side.scale(bend));
        flyTicks = Mth.clamp((int) ((distance + bend * 0.8) / FLY_SPEED), 40, 140);
        flyPeak = Mth.clamp(12.0 + distance * 0.15, 14.0, 24.0);
        flyTick = 0;
        flyPerch = index;
        perch = -1;
        riderWaits(flyTicks + 10);
        Vfx.circle(level, flyTo, dragon.getBbWidth() * 0.6f + 1.0f, 0xFF8FE3FF, flyTicks);
        level.playSound(null, dragon.blockPosition(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 4.0f, 0.7f);
        level.sendParticles(ParticleTypes.SNOWFLAKE, flyFrom.x, flyFrom.y + 0.5, flyFrom.z, 60,
                dragon.getBbWidth() / 2.0f, 0.4, dragon.getBbWidth() / 2.0f, 0.25);
    }

    /** Follows a quadratic curve to the perch, lifted by an arc, then lands. */
    private void tickFlight(ServerLevel level) {
        // Smoothstep eases s in and out. The path is a quadratic Bézier through the control point,
        // with a sine arc raised to 0.7 added for height, and ahead is the curve's tangent for
        // facing. Past 82% she hovers and turns toward the nearest foe. At t = 1 she snaps onto
        // the spot, takes the perch and, in the realm, the ranged stance.
        flyTick++;
        double t = Math.min(1.0, (double) flyTick / flyTicks), s = t * t * (3 - 2 * t);
        double lift = flyPeak * Math.pow(Math.sin(Math.PI * t), 0.7);
        Vec3 control = flyControl == null ? flyFrom.add(flyTo).scale(0.5) : flyControl;
        double u = 1 - s;
        double x = u * u * flyFrom.x + 2 * u * s * control.x + s * s * flyTo.x;
        double z = u * u * flyFrom.z + 2 * u * s * control.z + s * s * flyTo.z;
        Vec3 at = new Vec3(x, Mth.lerp(s, flyFrom.y, flyTo.y) + lift, z);
        Vec3 ahead = new Vec3(
                2 * u * (control.x - flyFrom.x) + 2 * s * (flyTo.x - control.x), 0.0,
                2 * u * (control.z - flyFrom.z) + 2 * s * (flyTo.z - control.z));
        Vec3 step = at.subtract(dragon.position());
        dragon.teleportTo(at.x, at.y, at.z);
        dragon.setDeltaMovement(Vec3.ZERO);
        boolean landing = t > 0.82;
        dragon.setFlying(!landing);
        dragon.setHovering(landing);
        double ground = Math.sqrt(step.horizontalDistanceSqr());
        // Pitch comes from this tick's climb over its flat distance, clamped to ±30 degrees; the
        // floor of 0.05 avoids dividing by zero.
        dragon.setDragonPitch((float) Mth.clamp(Math.toDegrees(Math.atan2(-step.y, Math.max(0.05, ground))), -30, 30));
        if (!landing) turnTo(at.add(ahead), 10);
        else {
            List<ServerPlayer> foes = ThroneFight.foesNear(dragon);
            turnTo(foes.isEmpty() ? flyTo : nearest(foes).position(), 9);
        }
        if (flyTick % 3 == 0) level.sendParticles(ParticleTypes.SNOWFLAKE,
                dragon.getX(), dragon.getY() + 0.5, dragon.getZ(), 12,
                dragon.getBbWidth() / 2.0f, 0.4, dragon.getBbWidth() / 2.0f, 0.05);
        if (flyTick % 14 == 0) level.playSound(null, dragon.blockPosition(),
                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 3.0f, 0.75f);
        if (t >= 1.0) {
            flyTick = -1;
            dragon.teleportTo(flyTo.x, flyTo.y, flyTo.z);
            dragon.setFlying(false);
            dragon.setHovering(false);
            dragon.setDragonPitch(0);
            perch = flyPerch;
            perchTime = 0;
            busy = Math.max(busy, 20);
            if (steered) beginStance(level, RANGED);
            // the landing pushes away anyone standing under her
            Vfx.wave(level, flyTo, 9.0f, 0xFF8FE3FF, 12);
            level.playSound(null, dragon.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 1.5f, 0.6f);
            level.sendParticles(new BlockParticleOption(
                    ParticleTypes.BLOCK,
                    Blocks.PACKED_ICE.defaultBlockState()),
                    flyTo.x, flyTo.y + 0.3, flyTo.z, 50, dragon.getBbWidth() / 2.0f, 0.2, dragon.getBbWidth() / 2.0f, 0.2);
            // Width 10 clears 8 flat blocks around her; anyone closer is shoved outward.
            double room = dragon.getBbWidth() * 0.6 + 2.0;
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                    dragon.getBoundingBox().inflate(3.0, 2.0, 3.0), BlackFrostFight::foe)) {
                if (flat(victim) < room) {
                    Vec3 away = awayFrom(victim);
                    BossLimits.shove(victim, away.x * 1.1, 0.4, away.z * 1.1);
                }
            }
        }
    }

    /**
     * Flat direction from her to the entity; one standing on her centre is sent along +x.
     */
    private Vec3 awayFrom(LivingEntity entity) {
        Vec3 outward = entity.position().subtract(dragon.position()).multiply(1, 0, 1);
        return outward.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : outward.normalize();
    }

    /**
     * While perched she chills and slows foes near her, and every so often
     * blows them back with a gust.
     */
    private void aura(ServerLevel level,
                        List<ServerPlayer> foes) {
        // Works on every fourth tick only, which is why the gust cooldown drops by 4.
        if (dragon.tickCount % 4 != 0) return;
        double radius = auraRadius();
        gust -= 4;
        boolean blew = false;
        for (ServerPlayer foe : foes) {
            double d = flat(foe);
            // Foes beyond the radius, or more than 10 blocks above her, are left alone.
            if (d > radius || foe.getY() > dragon.getY() + 10.0) continue;
            // stronger the closer they stand
            double t = 1.0 - d / radius;
            // Example: radius 16.5 and a foe at 4 gives t ≈ 0.76, so the slow has amplifier 1 and
            // freezing is kept at 93 ticks or more.
            BossCold.slow(foe, 12, t > 0.5 ? 1 : 0, dragon);
            foe.setTicksFrozen(Math.max(foe.getTicksFrozen(),
                    (int) (40 + 70 * t)));
            // A carried or thrown player is not blown back, so the aura does not disturb a grab or
            // a throw.
            if (gust > 0 || carries(foe)) continue;
            blew = true;
            Vec3 away = awayFrom(foe);
            // The push runs from 0.35 at the edge to 0.8 at her feet, and is halved for a warded
            // foe.
            double push = (0.35 + 0.45 * t) * (IafEffects.warded(foe) ? 0.5 : 1.0);
            BossLimits.shove(foe, away.x * push, 0.18, away.z * push);
        }
        if (blew) {
            gust = 40;
            BlockPos yard = dragon.blockPosition();
            Vfx.wave(level, Vfx.ground(level, dragon.position()), (float) radius, 0xFF8FE3FF, 12);
            level.playSound(null, yard, SoundEvents.POWDER_SNOW_BREAK,
                    SoundSource.HOSTILE, 3.0f, 0.5f);
        }
        RandomSource random = dragon.getRandom();
        for (int i = 0; i < 10; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double r = dragon.getBbWidth() * 0.5 + random.nextDouble() * 2.0;
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    dragon.getX() + Math.cos(a) * r, dragon.getY() + 0.3,
                    dragon.getZ() + Math.sin(a) * r, 0, Math.cos(a), 0.02, Math.sin(a), 0.5);
        }
        // outline of the aura's reach
        if (dragon.tickCount % 20 == 0) {
            for (int i = 0; i < 40; i++) {
                double a = Math.PI * 2 * i / 40;
                level.sendParticles(ParticleTypes.SNOWFLAKE,
                        dragon.getX() + Math.cos(a) * radius, dragon.getY() + 0.25,
                        dragon.getZ() + Math.sin(a) * radius, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }

    /* ---- grab ---- */

    private static final float GRAB_RADIUS = 4.5f;

    /**
     * held is cleared here, so a new grab starts empty. The rider waits out the marking and the 36
     * ticks of lift and hang.
     */
    private void startGrab(ServerLevel level, ServerPlayer foe) {
        hold();
        riderWaits(GRAB_WIND + 56);
        grabAt = Vfx.ground(level, foe.position());
        grabTick = 0;
        held = null;
        face(grabAt);
        roar();
        Vfx.circle(level, grabAt, GRAB_RADIUS, 0xFFFF8A3C, GRAB_WIND);
        Vfx.rune(level, grabAt, 4.9f, 0, 0xFFFF8A3C, GRAB_WIND + 6, 5.0f, 0.0f);
        Vfx.once(level, dragon.position(), SoundEvents.RAVAGER_ROAR, 2.0f, 0.8f, 40, 40.0);
        ThroneFight.tell(dragon, "iceandfire_fabric.frost.grab", ChatFormatting.GOLD);
        DuelTalk.moment(dragon,
                DuelTalk.Moment.GRAB);
    }

    /**
     * Ticks taken to rise to full height.
     */
    private static final int GRAB_LIFT = 26;

    /**
     * Ticks spent hanging at the top before the throw.
     */
    private static final int GRAB_HOLD = 10;

    /**
     * Blocks she rises with the caught player.
     */
    private static final double GRAB_HEIGHT = 13.0;

    /**
     * Marks a spot, snatches the foe standing closest to it, lifts them,
     * then throws them and flies off to a perch. A miss leaves her stunned.
     */
    private void tickGrab(ServerLevel level) {
        grabTick++;
        // While the spot is marked she keeps facing it, with sparks on its rim every 4 ticks.
        if (grabTick < GRAB_WIND) {
            face(grabAt);
            if (grabTick % 4 == 0) {
                RandomSource random = dragon.getRandom();
                for (int i = 0; i < 6; i++) {
                    double a = random.nextDouble() * Math.PI * 2;
                    level.sendParticles(ParticleTypes.CRIT,
                            grabAt.x + Math.cos(a) * 4.5, grabAt.y + 0.3,
                            grabAt.z + Math.sin(a) * 4.5, 1, 0.0, 0.1, 0.0, 0.02);
                }
            }
            return;
        }
        // At the snatch, the foe closest to the spot wins, within 4.9 flat blocks and 3 blocks of
        // height. A miss stuns her for 50 ticks, and the grab ends at once.
        if (grabTick == GRAB_WIND) {
            ServerPlayer caught = null;
            double best = 4.9;
            for (ServerPlayer candidate : ThroneFight.foesNear(dragon)) {
                double d = Math.sqrt(candidate.position().subtract(grabAt).horizontalDistanceSqr());
                if (d <= best && Math.abs(candidate.getY() - grabAt.y) < 3.0) {
                    caught = candidate;
                    best = d;
                }
            }
            dragon.setAnimation(EntityDragonBase.ANIMATION_WINGBLAST);
            dragon.setAnimationTick(0);
            perch = -1;
            if (caught == null) {
                grabTick = -1;
                level.sendParticles(new BlockParticleOption(
                                ParticleTypes.BLOCK,
                                Blocks.PACKED_ICE.defaultBlockState()),
                        grabAt.x, grabAt.y + 0.3, grabAt.z, 40, 1.2, 0.3, 1.2, 0.2);
                level.playSound(null, BlockPos.containing(grabAt),
                        SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.HOSTILE, 2.0f, 0.5f);
                stun(level, 50, "iceandfire_fabric.frost.grab_missed");
                return;
            }
            held = caught.getUUID();
            liftFrom = dragon.position();
            BossLimits.strike(level, caught, dragon, 0.12f);
            caught.sendOverlayMessage(Component.translatable("iceandfire_fabric.frost.grabbed")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            level.playSound(null, caught.blockPosition(),
                    SoundEvents.PLAYER_HURT_FREEZE, SoundSource.PLAYERS, 1.5f, 0.8f);
            level.playSound(null, dragon.blockPosition(),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 4.0f, 0.6f);
        }
        // The held player is looked up again every tick. If they are gone, dead or a spectator,
        // the grab ends with 10 rest ticks.
        ServerPlayer caught = held == null || !(level.getEntity(held) instanceof ServerPlayer p)
                || !p.isAlive() || p.isSpectator() ? null : p;
        if (caught == null) {
            grabTick = -1;
            held = null;
            busy = 10;
            free();
            return;
        }
        // Example: 13 ticks after the snatch f = 0.5, and smoothstep keeps 0.5, so she is 6.5
        // blocks up.
        int risen = grabTick - GRAB_WIND;
        double f = Math.min(1.0, risen / (double) GRAB_LIFT);
        double eased = f * f * (3 - 2 * f);
        Vec3 at = liftFrom.add(0.0, GRAB_HEIGHT * eased, 0.0);
        dragon.teleportTo(at.x, at.y, at.z);
        dragon.setDeltaMovement(Vec3.ZERO);
        dragon.setFlying(false);
        dragon.setHovering(true);
        Vec3 hold = claws();
        // The hold point is kept at least 0.1 above the grab spot, so the player is never pushed
        // under the floor.
        hold = new Vec3(hold.x, Math.max(hold.y, grabAt.y + 0.1), hold.z);
        // the held player is pinned to her claws every tick
        caught.teleportTo(level, hold.x, hold.y, hold.z, Set.of(), caught.getYRot(), caught.getXRot(), false);
        caught.setDeltaMovement(Vec3.ZERO);
        caught.resetFallDistance();
        if (risen % 4 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, hold.x, hold.y + 1.0, hold.z,
                    8, 0.4, 0.6, 0.4, 0.05);
        }
        // The throw comes 36 ticks after the snatch, with 2 blocks per tick sideways and 0.6 up.
        // syncVelocity sends the new motion to the client. The player is tracked as thrown with
        // 160 ticks of fall protection.
        if (risen < GRAB_LIFT + GRAB_HOLD) return;
        Vec3 way = throwWay(caught);
        caught.setDeltaMovement(way.x * 2.0, 0.6, way.z * 2.0);
        caught.syncVelocity = true;
        thrown.put(caught.getUUID(), 0);
        fallsSafelyFor(caught, 160);
        level.playSound(null, dragon.blockPosition(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0f, 1.1f);
        grabTick = -1;
        held = null;
        flyToPerch(level, ThroneFight.foesNear(dragon), true);
        // If no perch was found, no flight started, so her AI is restored here.
        if (flyTick < 0) free();
    }

    /** Where a grabbed player hangs: under her, a little forward. */
    private Vec3 claws() {
        // Width 10 hangs the player 4.5 blocks ahead and 2.2 below her position.
        double r = Math.toRadians(dragon.getYRot());
        Vec3 forward = new Vec3(-Math.sin(r), 0.0, Math.cos(r));
        return dragon.position().add(forward.scale(dragon.getBbWidth() * 0.45))
                .add(0.0, -2.2, 0.0);
    }

    public boolean carries(Player player) {
        // True for the held player and for anyone still in flight from a throw.
        return player.getUUID().equals(held) || thrown.containsKey(player.getUUID());
    }

    public boolean leavesBe(Player player) {
        // During any grab, marking included, every player counts, not only the caught one.
        return grabTick >= 0 || carries(player);
    }

    private void letGo() {
        // The held player gets 100 ticks of slow falling and 200 of fall protection.
        if (held != null && dragon.level()
                instanceof ServerLevel level
                && level.getEntity(held) instanceof ServerPlayer player) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.SLOW_FALLING, 100));
            fallsSafelyFor(player, 200);
        }
        held = null;
    }

    /** Game time until which a player takes no fall damage. */
    private static final Map<UUID, Long> SAFE_FALL = new HashMap<>();

    /**
     * A new call replaces the old deadline rather than extending it. Once the map holds over 64
     * players, expired entries are pruned. The map is static and shared by all fights.
     */
    private static void fallsSafelyFor(LivingEntity entity, int ticks) {
        long now = entity.level().getGameTime();
        SAFE_FALL.put(entity.getUUID(), now + ticks);
        if (SAFE_FALL.size() > 64) SAFE_FALL.values().removeIf(until -> until < now);
    }

    public static boolean fallsSafely(LivingEntity entity) {
        Long until = SAFE_FALL.get(entity.getUUID());
        // The deadline tick itself still counts as protected.
        return until != null && entity.level().getGameTime() <= until;
    }

    /** Drops whoever she holds and lets thrown players fall safely. */
    public void release() {
        // Thrown players still in the air get 60 ticks of slow falling and 160 of fall protection,
        // and the thrown list is emptied.
        letGo();
        grabTick = -1;
        if (!pylons.isEmpty() && dragon.level()
                instanceof ServerLevel level) clearPylons(level);
        if (dragon.level() instanceof ServerLevel level) {
            for (UUID id : thrown.keySet()) {
                if (level.getEntity(id) instanceof ServerPlayer player
                        && !player.onGround()) {
                    player.resetFallDistance();
                    player.addEffect(new MobEffectInstance(
                            MobEffects.SLOW_FALLING, 60));
                    fallsSafelyFor(player, 160);
                }
            }
        }
        thrown.clear();
    }

    /* ---- pylons ---- */

    private static final float PYLONS_FROM = 0.75f;

    /**
     * Base ticks between pylon sets; each set adds 0 to 199.
     */
    private static final int PYLONS_EVERY = 900;

    /**
     * Ticks a pylon stands before it fades unbroken.
     */
    private static final int PYLON_LIFE = 800;

    /**
     * Hits needed to break a pylon.
     */
    private static final int PYLON_HITS = 3;

    /**
     * Share of max health drained per broken pylon: 20 health out of 400.
     */
    private static final float PYLON_SHARE = 0.05f;

    private static final float PYLON_HEIGHT = 6.0f;

    private static final float PYLON_WIDTH = 1.8f;

    /**
     * One pylon's parts. The interaction box takes the hits and the rest is display; hits sets its
     * shrinking, and age its fading.
     */
    private static final class Pylon {
        Vec3 at;
        Display.@Nullable BlockDisplay crystal;
        Display.@Nullable BlockDisplay tip;
        @Nullable EntityVfx beam;
        @Nullable EntityVfx rune;
        @Nullable Interaction box;
        final List<Display.BlockDisplay> shards = new ArrayList<>();
        int hits;
        int age;
    }

    private final List<Pylon> pylons = new ArrayList<>();

    /**
     * Delay before the first set once health falls low. It is only counted down while no pylons
     * stand.
     */
    private int pylonTimer = 40;

    /**
     * Makes the sweep of stray tagged entities happen once per fight object.
     */
    private boolean pylonsSwept;

    private void tickPylons(ServerLevel level, List<ServerPlayer> foes) {
        // leftover pylons from an earlier fight are cleared once
        if (!pylonsSwept) {
            pylonsSwept = true;
            sweepPylons(level);
        }
        Iterator<Pylon> it = pylons.iterator();
        while (it.hasNext()) {
            Pylon pylon = it.next();
            pylon.age++;
            // A pylon stays while it is younger than its life and its box still exists; otherwise
            // it is removed from the list and faded.
            if (pylon.age < PYLON_LIFE && pylon.box != null && !pylon.box.isRemoved()) {
                if (pylon.age % 6 == 0) {
                    level.sendParticles(ParticleTypes.END_ROD, pylon.at.x, pylon.at.y + PYLON_HEIGHT + 0.6, pylon.at.z,
                            2, 0.25, 0.4, 0.25, 0.02);
                    level.sendParticles(ParticleTypes.SNOWFLAKE, pylon.at.x, pylon.at.y + 1.0, pylon.at.z, 3, 0.8, 1.2,
                            0.8, 0.01);
                }
                continue;
            }
            it.remove();
            fade(level, pylon);
        }
        // pylons rise only once she is down to 75% health
        if (arena != null && !foes.isEmpty() && dragon.isAlive() && !dragon.isModelDead()
                && !(dragon.getHealth() > dragon.getMaxHealth() * PYLONS_FROM)) {
            // Only counts down while no pylons stand, so the next set comes 900 to 1099 ticks
            // after the last one is gone.
            if (pylons.isEmpty() && --pylonTimer <= 0) {
                pylonTimer = PYLONS_EVERY + dragon.getRandom().nextInt(200);
                raisePylons(level);
            }
        }
    }

    /** Three pylons spread around the arena, away from the dragon, on open floor. */
    private void raisePylons(ServerLevel level) {
        // Three sectors 120 degrees apart, each jittered by ±0.35 radians, at 24 to 48 blocks out.
        // A spot is rejected within 22 blocks of her (484 = 22²), more than 3 blocks off the
        // arena's height, or without a free 2.4-wide, 7-high column. After 16 failed attempts a
        // sector stays empty.
        RandomSource random = dragon.getRandom();
        double start = random.nextDouble() * Math.PI * 2.0;
        for (int i = 0; i < 3; i++) {
            for (int attempt = 0; attempt < 16; attempt++) {
                double a = start + Math.PI * 2.0 * i / 3.0 + (random.nextDouble() - 0.5) * 0.7;
                double r = 24.0 + random.nextDouble() * 24.0;
                Vec3 spot = Vfx.ground(level, arena.add(Math.cos(a) * r, 2.0, Math.sin(a) * r));
                if (spot.subtract(dragon.position()).horizontalDistanceSqr() < 484.0
                        || Math.abs(spot.y - arena.y) > 3.0
                        || !level.noCollision(new AABB(spot.x - 1.2, spot.y + 0.1, spot.z - 1.2, spot.x + 1.2,
                        spot.y + PYLON_HEIGHT + 1.0, spot.z + 1.2))) {
                    continue;
                }
                Pylon pylon = pylon(level, spot);
                if (pylon != null) pylons.add(pylon);
                break;
            }
        }
        if (!pylons.isEmpty()) {
            level.playSound(null, BlockPos.containing(arena), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 4.0f,
                    0.6f);
            ThroneFight.tell(dragon, "iceandfire_fabric.frost.pylons", ChatFormatting.AQUA);
            DuelTalk.moment(dragon, DuelTalk.Moment.PYLONS);
        }
    }

    /** Builds one pylon: a hittable interaction box dressed in ice displays. */
    private @Nullable Pylon pylon(ServerLevel level, Vec3 at) {
        // Returns null only if the interaction entity cannot be created. The box is 2.4 wide and
        // 6.6 high, set through the mixin invoker. The crystal grows over 16 ticks.
        Interaction box = EntityTypes.INTERACTION.create(level, EntitySpawnReason.TRIGGERED);
        if (box == null) return null;
        Pylon pylon = new Pylon();
        pylon.at = at;
        box.snapTo(at.x, at.y, at.z, 0.0f, 0.0f);
        ((InteractionInvoker) box).iceandfire_fabric$setWidth(2.4f);
        ((InteractionInvoker) box).iceandfire_fabric$setHeight(6.6f);
        box.addTag(PYLON_TAG);
        level.addFreshEntity(box);
        pylon.box = box;
        Display.BlockDisplay crystal = Vfx.shape(level, at.subtract(0.0, 0.2, 0.0), Blocks.BLUE_ICE.defaultBlockState(),
                PYLON_WIDTH, 0.05f, 0.0f, 0.0f, true);
        if (crystal != null) {
            crystal.addTag(PYLON_TAG);
            // grows from a sliver to full height
            Vfx.later(level, 1, () -> Vfx.reshape(crystal,
                    Vfx.transform(PYLON_WIDTH, PYLON_HEIGHT, 0.0f, 0.0f, 45.0f), 16));
        }
        pylon.crystal = crystal;
        RandomSource random = dragon.getRandom();
        for (int i = 0; i < 5; i++) {
            double a = Math.PI * 2.0 * i / 5.0 + random.nextDouble() * 0.5;
            Display.BlockDisplay shard = Vfx.shape(level, at.add(Math.cos(a) * 1.3, -0.2, Math.sin(a) * 1.3),
                    ThroneFight.ice(random), 0.6f, 0.05f, 0.0f, 0.0f, true);
            if (shard != null) {
                shard.addTag(PYLON_TAG);
                float h = 1.4f + random.nextFloat() * 1.2f;
                Vfx.later(level, 1, () -> Vfx.reshape(shard,
                        Vfx.transform(0.6f, h, (float) Math.sin(a) * 25.0f, (float) -Math.cos(a) * 25.0f, 0.0f), 12));
                pylon.shards.add(shard);
            }
        }
        // The tip appears once the crystal is grown, and only if the pylon still stands. Its
        // height allows for hits already taken: after one hit, 6 × 0.82 + 0.3 = 5.22.
        Vfx.later(level, 16, () -> {
            if (pylons.contains(pylon)) {
                pylon.tip = Vfx.shape(level, at.add(0.0, PYLON_HEIGHT * (1.0f - pylon.hits * 0.18f) + 0.3, 0.0),
                        Blocks.SEA_LANTERN.defaultBlockState(), 0.8f, 0.8f, 35.0f, 35.0f, true);
                if (pylon.tip != null) pylon.tip.addTag(PYLON_TAG);
            }
        });
        // Beam and rune last 810 ticks, just past the 800-tick pylon life; removePylon removes
        // them earlier when the pylon goes.
        pylon.beam = Vfx.beam(level, at, 0.85f, 110.0f, 0xFF8FE3FF, 810);
        pylon.rune = Vfx.rune(level, at, 2.8f, 0, 0xFF8FE3FF, 810, 2.0f, 0.0f);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()), at.x,
                at.y + 0.5, at.z, 40, 0.8, 0.4, 0.8, 0.2);
        return pylon;
    }

    /** A player's melee hit: on the dragon it may provoke a grab, otherwise it may crack a pylon. */
    public static InteractionResult attacked(Player player, Entity target) {
        // A hit on a part counts as a hit on the body. It only provokes a grab when a fight
        // already exists, and it returns PASS, so the normal attack still goes through.
        Entity body = target instanceof EntityMultipartPart part ? part.getParent() : target;
        if (body instanceof EntityDragonBase frost && frost.isBlackFrost() && player instanceof ServerPlayer foe
                && foe.level() instanceof ServerLevel level) {
            BlackFrostFight fight = FIGHTS.get(frost);
            if (fight != null) fight.struckBy(level, foe);
            return InteractionResult.PASS;
        }
        return strikePylon(player, target);
    }

    public static InteractionResult strikePylon(Player player, Entity target) {
        // Searches every fight's pylons over a copy of the values. A tagged box that no fight owns
        // is discarded. SUCCESS is returned for any pylon box.
        if (target instanceof Interaction && target.entityTags().contains(PYLON_TAG)
                && player.level() instanceof ServerLevel level) {
            for (BlackFrostFight fight : List.copyOf(FIGHTS.values())) {
                for (Pylon pylon : fight.pylons) {
                    if (pylon.box == target) {
                        fight.crack(level, pylon, player);
                        return InteractionResult.SUCCESS;
                    }
                }
            }
            // a pylon no fight owns any more
            target.discard();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** A hit shrinks the pylon; the last one breaks it and drains the dragon. */
    private void crack(ServerLevel level, Pylon pylon, Player by) {
        // Hits one and two shrink the crystal to 4.92 and 3.84 high and 1.6 and 1.4 wide; the
        // third breaks it.
        pylon.hits++;
        Vec3 mid = pylon.at.add(0.0, 3.0, 0.0);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()), mid.x,
                mid.y, mid.z, 24, 0.5, 0.8, 0.5, 0.15);
        if (pylon.hits < PYLON_HITS) {
            level.playSound(null, BlockPos.containing(mid), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 2.0f,
                    0.6f + pylon.hits * 0.2f);
            float height = PYLON_HEIGHT * (1.0f - pylon.hits * 0.18f);
            if (pylon.crystal != null && !pylon.crystal.isRemoved()) {
                Vfx.reshape(pylon.crystal,
                        Vfx.transform(PYLON_WIDTH - pylon.hits * 0.2f, height, 0.0f, 0.0f, 45.0f + pylon.hits * 10.0f),
                        4);
            }
            if (pylon.tip != null && !pylon.tip.isRemoved()) {
                Vfx.move(pylon.tip, pylon.at.add(0.0, height + 0.3, 0.0), 4);
            }
            if (by instanceof ServerPlayer player) {
                player.sendOverlayMessage(Component.translatable("iceandfire_fabric.frost.pylon_crack",
                        pylon.hits, PYLON_HITS).withStyle(ChatFormatting.AQUA));
            }
            return;
        }
        pylons.remove(pylon);
        removePylon(pylon);
        Vfx.shatter(level, mid, 1.6f, 0.7f);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()), mid.x,
                mid.y, mid.z, 70, 0.8, 1.4, 0.8, 0.3);
        level.playSound(null, BlockPos.containing(mid), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 0.8f);
        Vec3 from = pylon.at.add(0.0, PYLON_HEIGHT, 0.0);
        Vec3 way = dragon.getBoundingBox().getCenter().subtract(from);
        float yaw = (float) Math.toDegrees(Math.atan2(-way.x, way.z));
        float pitch = (float) Math.toDegrees(Math.atan2(-way.y, Math.max(0.1, way.horizontalDistance())));
        Vfx.stream(level, from, yaw, pitch, (float) way.length(), 1.4f, 0xF0BFEFFF, 14);
        // The drain lands 8 ticks later, about when the stream reaches her.
        Vfx.later(level, 8, () -> weaken(level, by));
    }

    private void weaken(ServerLevel level, Player by) {
        if (!dragon.isAlive() || dragon.isModelDead()) return;
        // Health never drops below 1 this way; 5% of 400 max takes 20. The damage event only plays
        // the hurt effect, and the health is set directly.
        dragon.setHealth(Math.max(1.0f, dragon.getHealth() - dragon.getMaxHealth() * PYLON_SHARE));
        level.broadcastDamageEvent(dragon, level.damageSources().playerAttack(by));
        Vfx.wave(level, Vfx.ground(level, dragon.position()), dragon.getBbWidth() + 4.0f, 0xFF8FE3FF, 14);
        AABB body = dragon.getBoundingBox();
        level.sendParticles(ParticleTypes.END_ROD, body.getCenter().x, body.getCenter().y, body.getCenter().z, 40,
                body.getXsize() / 3.0, body.getYsize() / 3.0, body.getZsize() / 3.0, 0.1);
        ThroneFight.tell(dragon, "iceandfire_fabric.frost.pylon_broken", ChatFormatting.GOLD);
        DuelTalk.moment(dragon, DuelTalk.Moment.PYLON_BROKEN);
    }

    private void fade(ServerLevel level, Pylon pylon) {
        removePylon(pylon);
        level.sendParticles(ParticleTypes.CLOUD, pylon.at.x, pylon.at.y + 1.5, pylon.at.z, 20, 0.6, 1.0, 0.6, 0.02);
        level.sendParticles(ParticleTypes.SNOWFLAKE, pylon.at.x, pylon.at.y + 1.5, pylon.at.z, 20, 0.6, 1.2, 0.6, 0.02);
    }

    private static void removePylon(Pylon pylon) {
        for (Display.BlockDisplay shard : pylon.shards) {
            Vfx.remove(shard);
        }
        Vfx.remove(pylon.box);
        Vfx.remove(pylon.crystal);
        Vfx.remove(pylon.tip);
        Vfx.remove(pylon.beam);
        Vfx.remove(pylon.rune);
    }

    /**
     * After a clear the next set waits at least 200 ticks.
     */
    private void clearPylons(ServerLevel level) {
        for (Pylon pylon : pylons) {
            fade(level, pylon);
        }
        pylons.clear();
        pylonTimer = Math.max(pylonTimer, 200);
    }

    /** Discards tagged pylon entities nearby that belong to none of her pylons. */
    private void sweepPylons(ServerLevel level) {
        // Searches 140 blocks around the arena, or around her outside it, and 40 up and down.
        Vec3 middle = arena != null ? arena : dragon.position();
        for (Entity entity : level.getEntitiesOfClass(Entity.class,
                new AABB(middle, middle).inflate(140.0, 40.0, 140.0),
                e -> e.entityTags().contains(PYLON_TAG))) {
            boolean ours = false;
            for (Pylon pylon : pylons) {
                ours |= entity == pylon.box || entity == pylon.crystal || entity == pylon.tip
                        || pylon.shards.contains(entity);
            }
            if (!ours) {
                entity.discard();
            }
        }
    }

    public List<Vec3> pylonsNow(ServerLevel level) {
        // Raises a set on demand when none stand, but only with an arena known; the result may
        // still be empty if no spot fits.
        if (pylons.isEmpty() && arena != null) {
            raisePylons(level);
        }
        List<Vec3> list = new ArrayList<>();
        for (Pylon pylon : pylons) {
            list.add(pylon.at);
        }
        return list;
    }

    public @Nullable Entity pylonNear(Vec3 at) {
        // Returns the box of the pylon closest to the point, or null with no pylons.
        Pylon best = null;
        for (Pylon pylon : pylons) {
            if (best == null || pylon.at.distanceToSqr(at) < best.at.distanceToSqr(at)) {
                best = pylon;
            }
        }
        return best == null ? null : best.box;
    }

    /* ---- charge ---- */

    private static final double CHARGE_SPEED = 2.1;

    /**
     * Blocks a plain charge runs past the foe.
     */
    private static final double CHARGE_PAST = 30.0;

    /**
     * -1 when idle; otherwise ticks since a charge or rush began, wind-up included.
     */
    private int chargeTick = -1;

    private Vec3 chargeFrom;

    private Vec3 chargeTo;

    /* ---- perches ---- */

    /** Arena centre of the realm fight; null outside it. */
    @Nullable
    private Vec3 arena;

    /**
     * Sentinel that makes tickRealm detect the perch from her position.
     */
    private static final int UNKNOWN_PERCH = -2;

    /** Current perch index; -1 off any perch, -2 not yet known. */
    private int perch = UNKNOWN_PERCH;

    private int perchTime;

    /** The perch a point stands on, or -1. */
    private int perchAt(Vec3 at) {
        // Within 5 flat blocks of a perch spot counts as on it (25 = 5²).
        if (arena == null) return -1;
        for (int i = 0; i < ThroneArena.PERCHES.length; i++) {
            if (perchSpot(i).subtract(at).horizontalDistanceSqr() < 25.0) return i;
        }
        return -1;
    }

    private Vec3 perchSpot(int index) {
        // The spot sits at a fixed height of 64; fly() grounds it from 2 blocks higher.
        int[] offset = ThroneArena.PERCHES[index];
        Vec3 center = arena == null ? dragon.position() : arena;
        return new Vec3(
                center.x + offset[0], 64.0, center.z + offset[1]);
    }

    /**
     * Picks another perch: as far from the foes as possible when far is set,
     * otherwise one about 40 blocks from the nearest foe and not within 20.
     */
    private int pickPerch(List<ServerPlayer> foes, boolean far) {
        // Skips the current perch and any within 8 blocks (64 = 8²). Near mode scores -|near − 40|
        // and subtracts 40 more under 20: a foe at 25 scores -15, a foe at 15 scores -65. Up to 6
        // random points break near ties. With no foes every perch counts as 40 away.
        if (arena == null) return -1;
        RandomSource random = dragon.getRandom();
        int best = -1;
        double bestScore = -Double.MAX_VALUE;
        for (int i = 0; i < ThroneArena.PERCHES.length; i++) {
            Vec3 to = perchSpot(i);
            if (i == perch || to.subtract(dragon.position()).horizontalDistanceSqr() < 64.0) continue;
            double near = Double.MAX_VALUE;
            for (ServerPlayer foe : foes) {
                near = Math.min(near, Math.sqrt(foe.position().subtract(to).horizontalDistanceSqr()));
            }
            if (foes.isEmpty()) near = 40.0;
            double score = far ? near : -Math.abs(near - 40.0) - (near < 20.0 ? 40 : 0);
            score += random.nextDouble() * 6.0;
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    /* ---- hover and land ---- */

    /** Cancels whatever she is doing and flies her to hover over a point. */
    void hover(ServerLevel level, Vec3 at, int ticks) {
        // Cancels every move and stops the breath sound, but keeps the stance. hoverTicks is the
        // total time, and it blocks all other logic until it runs out.
        chargeTick = -1;
        diveTick = -1;
        prisonTick = -1;
        flyTick = -1;
        letGo();
        grabTick = -1;
        cutBreath();
        hold();
        hoverFrom = dragon.position();
        hoverAt = at;
        hoverTicks = ticks;
        hoverTotal = ticks;
        perch = -1;
        roar();
    }

    private int hoverTicks;

    private int hoverTotal;

    private static final int HOVER_FLY = 30;

    private Vec3 hoverFrom;

    private Vec3 hoverAt;

    /**
     * The move to the spot takes 30 ticks with a 3-block arc at its middle; after that she hovers
     * in place. Example: tick 15 gives f = 0.5, so she is halfway and 3 blocks up.
     */
    private void tickHover(ServerLevel level) {
        hoverTicks--;
        double f = Math.min(1.0, (hoverTotal - hoverTicks) / (double) HOVER_FLY);
        double eased = f * f * (3 - 2 * f);
        Vec3 at = hoverFrom.add(hoverAt.subtract(hoverFrom).scale(eased))
                .add(0.0, 3.0 * Math.sin(Math.PI * f), 0.0);
        dragon.teleportTo(at.x, at.y, at.z);
        dragon.setDeltaMovement(Vec3.ZERO);
        dragon.setFlying(f < 1.0);
        dragon.setHovering(f >= 1.0);
        if (f < 1.0) turnTo(hoverAt, 10);
        if (dragon.tickCount % 6 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    dragon.getX(), dragon.getY(), dragon.getZ(), 16, 3.0, 0.5, 3.0, 0.1);
        }
    }

    /** Slams her down onto the ground and stuns her. */
    void land(
            ServerLevel level, Vec3 at, int ticks) {
        // In the realm the stun that follows hands over to melee.
        hoverTicks = 0;
        Vec3 spot = Vfx.ground(level, at);
        dragon.setHovering(false);
        dragon.setFlying(false);
        dragon.teleportTo(spot.x, spot.y, spot.z);
        Vfx.wave(level, spot, 10.0f, 0xFF8FE3FF, 14);
        level.playSound(null, dragon.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 2.0f, 0.7f);
        if (steered) nextStance = MELEE;
        stun(level, ticks, "iceandfire_fabric.frost.stunned");
    }

    private void hold() {
        // outside the realm her AI is switched off while a move plays
        if (!steered) dragon.setNoAi(true);
        dragon.setFlying(false);
        dragon.setHovering(false);
        dragon.setDeltaMovement(Vec3.ZERO);
        dragon.getNavigation().stop();
    }

    private void face(Vec3 at) {
        // Turns instantly, unlike turnTo().
        double dx = at.x - dragon.getX(), dz = at.z - dragon.getZ();
        face((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    /** Turns body and head together. */
    private void face(float yaw) {
        dragon.setYRot(yaw);
        dragon.yBodyRot = yaw;
        dragon.yHeadRot = yaw;
    }

    /* ---- charge ---- */

    private void startCharge(
            ServerLevel level, ServerPlayer foe) {
        // Example: a foe 20 blocks off gives min(50, distance to the rim), never under 24. Running
        // time is length / 2.1 ticks, at least 12. She is snapped onto the grounded start point.
        hold();
        Vec3 from = Vfx.ground(level, dragon.position());
        Vec3 way = foe.position().subtract(from).multiply(1.0, 0.0, 1.0);
        Vec3 dir = way.lengthSqr() < 1.0 ? forward() : way.normalize();
        // runs on past the foe, up to the arena's rim
        double length = Math.max(24.0, Math.min(way.length() + CHARGE_PAST,
                arena != null ? edgeAlong(from, dir) : 70.0));
        chargeFrom = new Vec3(from.x, from.y, from.z);
        chargeTo = Vfx.ground(level, from.add(dir.scale(length)));
        chargeWind = WIND_UP;
        rushTicks = Math.max(12, (int) (length / CHARGE_SPEED));
        riderWaits(chargeWind + rushTicks + 10);
        stampeding = false;
        face(chargeTo);
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        Vfx.lane(level, from, yaw, (float) length,
                Math.max(3.5f, dragon.getBbWidth() * 0.9f), 0xFFFF4A3A, WIND_UP);
        roar();
        Vfx.once(level, dragon.position(), SoundEvents.RAVAGER_ROAR, 2.0f, 0.6f, 40, 40.0);
        chargeTick = 0;
        hit.clear();
        dragon.teleportTo(chargeFrom.x, chargeFrom.y, chargeFrom.z);
    }

    /**
     * Fallback running time for charge and rush; both overwrite it when they start.
     */
    private static final int RUSH = 12;
    /**
     * Blocks per tick for stampede rushes.
     */
    private static final double RUSH_SPEED = 1.4;
    private int chargeWind = WIND_UP;
    private int rushTicks = RUSH;

    /** Winds up, then runs the lane; hitting a wall stuns her. */
    private void tickCharge(ServerLevel level) {
        // f = (t + 1) / rushTicks, so she moves on the first running tick and arrives exactly on
        // the last. The wall test is the same as in blocked(), applied to the whole move this
        // tick.
        chargeTick++;
        face(chargeTo);
        if (chargeTick < chargeWind) {
            if (chargeTick % 3 == 0) {
                level.sendParticles(ParticleTypes.CLOUD,
                        dragon.getX(), dragon.getY() + 0.2, dragon.getZ(), 8,
                        dragon.getBbWidth() / 2.0, 0.1, dragon.getBbWidth() / 2.0, 0.02);
            }
            return;
        }
        // Ticks since running began; the wind-up ends when this reaches zero.
        int t = chargeTick - chargeWind;
        double f = Math.min(1.0, (t + 1.0) / rushTicks);
        Vec3 next = chargeFrom.add(chargeTo.subtract(chargeFrom).scale(f));
        if (t == 0) {
            Vfx.wave(level, chargeFrom, dragon.getBbWidth() + 4.0f, 0xFF8FE3FF, 12);
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.PACKED_ICE.defaultBlockState()),
                    chargeFrom.x, chargeFrom.y + 0.4, chargeFrom.z, 60,
                    dragon.getBbWidth() / 2.0, 0.3, dragon.getBbWidth() / 2.0, 0.4);
            level.playSound(null, BlockPos.containing(chargeFrom),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 3.0f, 0.5f);
        }
        if (!level.noCollision(dragon, dragon.getBoundingBox()
                .move(next.subtract(dragon.position())).deflate(0.6, 0.0, 0.6)
                .move(0.0, 0.6, 0.0))) {
            chargeTick = -1;
            perch = -1;
            // a crash ends the whole stampede
            if (stampeding) {
                rushes = 0;
                stampeding = false;
                nextStance = MELEE;
            }
            level.playSound(null, dragon.blockPosition(),
                    SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.HOSTILE, 2.5f, 0.5f);
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.PACKED_ICE.defaultBlockState()),
                    dragon.getX(), dragon.getY() + 2.0, dragon.getZ(), 60, 2.0, 1.5, 2.0, 0.2);
            // A crash stuns her for 90 ticks.
            stun(level, 90, "iceandfire_fabric.frost.crashed");
            return;
        }
        dragon.teleportTo(next.x, next.y, next.z);
        Vec3 dir = chargeTo.subtract(chargeFrom).normalize();
        rushTrail(level, dir, t);
        for (LivingEntity foe : level.getEntitiesOfClass(LivingEntity.class,
                dragon.getBoundingBox().inflate(1.5, 1.0, 1.5), BlackFrostFight::foe)) {
            if (hit.add(foe.getUUID())) {
                // knocked aside, to whichever side they stand on
                Vec3 side = new Vec3(-dir.z, 0.0, dir.x);
                // Foes on either side are thrown to their own side, plus a little forward.
                if (side.dot(foe.position().subtract(dragon.position())) < 0) side = side.scale(-1.0);
                BossLimits.strike(level, foe, dragon, 0.25f);
                BossLimits.shove(foe, side.x * 1.6 + dir.x * 0.6, 0.6, side.z * 1.6 + dir.z * 0.6);
            }
        }
        if (f >= 1.0) {
            chargeTick = -1;
            // Rest after a run: 12 between stampede rushes, 20 after a plain charge.
            busy = stampeding ? 12 : 20;
            perch = -1;
            free();
            Vfx.wave(level, chargeTo, dragon.getBbWidth() + 3.0f, 0xFF8FE3FF, 12);
            Vec3 front = chargeTo.add(dir.scale(dragon.getBbWidth() * 0.6));
            level.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.PACKED_ICE.defaultBlockState()),
                    front.x, front.y + 0.5, front.z, 70, dragon.getBbWidth() / 2.0, 0.6, dragon.getBbWidth() / 2.0, 0.45);
            level.sendParticles(ParticleTypes.CLOUD,
                    front.x, front.y + 1.0, front.z, 30, dragon.getBbWidth() / 2.0, 0.8, dragon.getBbWidth() / 2.0, 0.1);
            Vfx.shatter(level, front, 1.2f, 0.5f);
        }
    }

    /** Ice and snow thrown up along the charge, with spikes on both flanks. */
    private void rushTrail(
            ServerLevel level, Vec3 dir, int t) {
        // Spikes rise on both flanks every second tick, leaning outward, 0.7 width plus 1 to 2
        // blocks from her centre.
        RandomSource random = dragon.getRandom();
        double w = dragon.getBbWidth();
        Vec3 side = new Vec3(-dir.z, 0.0, dir.x);
        Vec3 at = dragon.position();
        level.sendParticles(new BlockParticleOption(
                        ParticleTypes.BLOCK,
                        Blocks.PACKED_ICE.defaultBlockState()),
                at.x, at.y + 0.3, at.z, 24, w * 0.6, 0.3, w * 0.6, 0.35);
        level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y + 1.0, at.z,
                20, w * 0.6, 0.8, w * 0.6, 0.15);
        Vec3 back = at.subtract(dir.scale(w));
        level.sendParticles(ParticleTypes.CLOUD, back.x, back.y + 0.8, back.z,
                10, w * 0.4, 0.5, w * 0.4, 0.08);
        if (t % 2 != 0) return;
        for (int s : new int[] {-1, 1}) {
            Vec3 spot = at.add(side.scale(s * (w * 0.7 + 1.0 + random.nextDouble())));
            float lean = 20.0f + random.nextFloat() * 15.0f;
            Vfx.spike(level, Vfx.ground(level, spot.add(0.0, 2.0, 0.0)),
                    ThroneFight.ice(random), 0.7f + random.nextFloat() * 0.4f,
                    1.8f + random.nextFloat() * 2.2f,
                    (float) side.z * s * lean, (float) -side.x * s * lean, 3, 60);
        }
    }

    /* ---- great blows ---- */

    private static final float DIVE_SHARE = 0.75f;

    /**
     * Drawn dive radius; the impact reaches 11.3.
     */
    private static final float DIVE_RADIUS = 11.0f;

    private int diveTick = -1;
    private Vec3 diveSpot;
    private Vec3 diveFrom;

    /**
     * The rider waits 70 ticks, covering the 49 ticks of rise, hang and drop.
     */
    private void startDive(ServerLevel level, ServerPlayer foe) {
        hold();
        riderWaits(70);
        diveSpot = Vfx.ground(level, foe.position());
        diveFrom = dragon.position();
        diveTick = 0;
        perch = -1;
        roar();
        Vfx.circle(level, diveSpot, DIVE_RADIUS, 0xFFFF1A1A, 50);
        Vfx.rune(level, diveSpot, DIVE_RADIUS + 0.5f, 0, 0xFF8FE3FF, 60, 2.0f, 0.0f);
        ThroneFight.tell(dragon, "iceandfire_fabric.frost.dive", ChatFormatting.RED);
        DuelTalk.moment(dragon, DuelTalk.Moment.DIVE);
    }

    /** Rises over the marked spot, hangs there, then drops onto it and is stunned. */
    private void tickDive(ServerLevel level) {
        // Rises for 20 ticks to 22 blocks over the spot, hangs until tick 45, then drops over
        // ticks 46 to 49 (f = 0.25, 0.5, 0.75, 1). The impact ends in a 100-tick stun.
        diveTick++;
        Vec3 high = diveSpot.add(0.0, 22.0, 0.0);
        if (diveTick <= 20) {
            double f = diveTick / 20.0;
            Vec3 at = diveFrom.add(high.subtract(diveFrom).scale(f));
            dragon.teleportTo(at.x, at.y, at.z);
            dragon.setFlying(true);
            face(diveSpot);
            return;
        }
        if (diveTick < 46) {
            dragon.setFlying(false);
            dragon.setHovering(true);
            if (diveTick % 5 == 0) {
                level.sendParticles(ParticleTypes.SNOWFLAKE, dragon.getX(), dragon.getY(), dragon.getZ(), 20, 3.0, 0.5,
                        3.0, 0.1);
            }
            return;
        }
        double f = Math.min(1.0, (diveTick - 45) / 4.0);
        Vec3 at = high.add(diveSpot.subtract(high).scale(f));
        dragon.teleportTo(at.x, at.y, at.z);
        if (f < 1.0) return;
        diveTick = -1;
        dragon.setFlying(false);
        dragon.setHovering(false);
        RandomSource random = dragon.getRandom();
        Vfx.wave(level, diveSpot, 16.0f, 0xFF8FE3FF, 16);
        level.playSound(null, dragon.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 3.0f, 0.6f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, diveSpot.x, diveSpot.y + 1.0, diveSpot.z, 1, 0.0, 0.0, 0.0,
                0.0);
        for (int i = 0; i < 16; i++) {
            double angle = Math.PI * 2.0 * i / 16.0;
            double distance = 6.0 + random.nextDouble() * 4.5;
            Vec3 spot = diveSpot.add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
            Vfx.spike(level, spot, ThroneFight.ice(random), 0.8f, 2.5f + random.nextFloat() * 2.5f,
                    (float) Math.sin(angle) * 25.0f, (float) -Math.cos(angle) * 25.0f, 3, 70);
        }
        float reach = 11.3f;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(diveSpot, diveSpot).inflate(reach, 4.0, reach), BlackFrostFight::foe)) {
            double d = Math.sqrt(entity.position().subtract(diveSpot).horizontalDistanceSqr());
            if (d > reach) continue;
            Vec3 away = d < 0.1 ? new Vec3(1.0, 0.0, 0.0)
                    : entity.position().subtract(diveSpot).multiply(1.0, 0.0, 1.0).normalize();
            BossLimits.doom(level, entity, dragon, DIVE_SHARE);
            BossLimits.shove(entity, away.x * 1.4, 0.6, away.z * 1.4);
        }
        stun(level, 100, "iceandfire_fabric.frost.stunned");
    }

    /**
     * hold() turns her AI off outside the realm until tickStunned ends the stun.
     */
    private void stun(ServerLevel level, int ticks, String key) {
        stunned = ticks;
        hold();
        ThroneFight.tell(dragon, key, ChatFormatting.GOLD);
        DuelTalk.moment(dragon, DuelTalk.Moment.STUNNED);
        Vfx.rune(level, Vfx.ground(level, dragon.position()), dragon.getBbWidth() * 0.7f, 0, 0x80FFFFFF, ticks, 0.5f,
                0.0f);
    }

    private static final float HAIL_RADIUS = 2.6f;

    /** Ice blocks fall around up to three foes, then a second wave where they moved to. */
    private void hail(ServerLevel level, List<ServerPlayer> foes, RandomSource random) {
        // Only the first three foes in list order are targeted. A second, smaller wave follows 28
        // ticks later on each one who is still alive.
        busy = 50;
        roar();
        int count = 0;
        for (ServerPlayer foe : foes) {
            if (count++ >= 3) break;
            UUID id = foe.getUUID();
            hailWave(level, floorUnder(level, foe), 7, 6.6, 30, random);
            Vfx.later(level, 28, () -> {
                if (dragon.isAlive() && !dragon.isModelDead()
                        && level.getEntity(id) instanceof ServerPlayer target && target.isAlive()) {
                    hailWave(level, floorUnder(level, target), 5, 6.0, 20, random);
                }
            });
        }
    }

    private Vec3 floorUnder(ServerLevel level, LivingEntity foe) {
        // The search start is capped at 3 blocks above her, so a foe high in the air gets hail on
        // the floor below.
        return Vfx.ground(level, new Vec3(foe.getX(), Math.min(foe.getY(), dragon.getY() + 3.0), foe.getZ()));
    }

    /**
     * count ring spots plus the middle. Each block appears 20 blocks up, falls during the last 8
     * ticks and lands at fill: the first wave is 8 impacts at 30 ticks.
     */
    private void hailWave(ServerLevel level, Vec3 middle, int count, double distance, int fill, RandomSource random) {
        List<Vec3> spots = new ArrayList<>(Vfx.ring(middle, count, distance, random.nextDouble() * 360.0));
        spots.add(middle);
        for (Vec3 spot : spots) {
            Vec3 at = Vfx.ground(level, spot.add(0.0, 2.0, 0.0));
            Vfx.circle(level, at, HAIL_RADIUS, 0xFF8FE3FF, fill);
            Display.BlockDisplay block = Vfx.shape(level, at.add(0.0, 20.0, 0.0), ThroneFight.ice(random), 1.3f, 1.3f,
                    random.nextFloat() * 45.0f, random.nextFloat() * 45.0f, true);
            Vfx.later(level, fill - 8, () -> {
                if (block != null) Vfx.move(block, at, 8);
            });
            Vfx.later(level, fill, () -> {
                Vfx.remove(block);
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                        at.x, at.y + 0.5, at.z, 20, 0.6, 0.4, 0.6, 0.1);
                Vfx.shatter(level, at, 1.0f, 0.8f + random.nextFloat() * 0.3f);
                float reach = 2.8f;
                for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(at, at).inflate(reach, 3.0, reach), BlackFrostFight::foe)) {
                    if (entity.position().subtract(at).horizontalDistanceSqr() <= reach * reach) {
                        BossLimits.strike(level, entity, dragon, 0.1f);
                        BossCold.slow(entity, 30, 0, dragon);
                    }
                }
            });
        }
    }

    /** A ring around her that bursts after a short wind-up, hurting and pushing back. */
    private void glacialRoar(ServerLevel level) {
        // Bursts 25 ticks after the mark; 265.69 is 16.3², just past the drawn 16.
        busy = 40;
        hold();
        roar();
        Vec3 at = Vfx.ground(level, dragon.position());
        Vfx.circle(level, at, 16.0f, 0xFF8FE3FF, 25);
        Vfx.rune(level, at, 16.5f, 0, 0xFF8FE3FF, 32, -6.0f, 0.0f);
        Vfx.later(level, 25, () -> {
            if (!dragon.isAlive() || dragon.isModelDead()) return;
            Vfx.wave(level, at, 19.0f, 0xFF8FE3FF, 14);
            level.playSound(null, dragon.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0f,
                    1.2f);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(at, at).inflate(16.0, 5.0, 16.0), BlackFrostFight::foe)) {
                if (entity.position().subtract(at).horizontalDistanceSqr() > 265.69) continue;
                Vec3 away = entity.position().subtract(at).multiply(1.0, 0.0, 1.0).normalize();
                BossLimits.strike(level, entity, dragon, 0.08f);
                BossCold.slow(entity, 50, 0, dragon);
                BossLimits.shove(entity, away.x * 1.8, 0.5, away.z * 1.8);
            }
            // The AI is restored only if no stun or hover is holding her by then.
            if (stunned <= 0 && hoverTicks <= 0) free();
        });
    }

    private static final float PRISON_RADIUS = 8.0f;
    /**
     * Ticks the prison circle fills before it closes.
     */
    private static final int PRISON_FILL = 60;
    /**
     * Ticks a caught foe stays encased, passed to BossCold.prison and to the cell's removal.
     */
    private static final int PRISON_HOLD = 80;
    private static final int PRISON_COLOR = 0xFF3A6BFF;

    private int prisonTick = -1;
    private Vec3 prisonAt;

    private void startPrison(
            ServerLevel level, ServerPlayer foe) {
        hold();
        riderWaits(PRISON_FILL + 20);
        prisonAt = Vfx.ground(level, foe.position());
        prisonTick = 0;
        face(prisonAt);
        roar();
        Vfx.circle(level, prisonAt, PRISON_RADIUS, PRISON_COLOR, PRISON_FILL);
        Vfx.rune(level, prisonAt, PRISON_RADIUS + 0.5f, 0, PRISON_COLOR, PRISON_FILL + 10, 1.2f, 0.0f);
        Vfx.beam(level, prisonAt, 0.6f, 14.0f, 0xFF8FE3FF, PRISON_FILL);
        level.playSound(null, dragon.blockPosition(),
                SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 2.0f, 0.6f);
        ThroneFight.tell(dragon, "iceandfire_fabric.frost.prison", ChatFormatting.RED);
        DuelTalk.moment(dragon,
                DuelTalk.Moment.PRISON);
    }

    /** Fills the marked circle, then encases everyone still inside it in ice. */
    private void tickPrison(ServerLevel level) {
        // Snowflakes stream inward from the rim every third tick while it fills. The prison closes
        // on tick 60, and catching anyone lengthens the rest to 70 ticks.
        prisonTick++;
        face(prisonAt);
        if (prisonTick < PRISON_FILL) {
            if (prisonTick % 3 == 0) {
                RandomSource random = dragon.getRandom();
                for (int i = 0; i < 4; i++) {
                    double a = random.nextDouble() * Math.PI * 2;
                    Vec3 from = prisonAt.add(Math.cos(a) * PRISON_RADIUS, 0.2, Math.sin(a) * PRISON_RADIUS);
                    Vec3 dir = prisonAt.subtract(from).normalize();
                    level.sendParticles(ParticleTypes.SNOWFLAKE,
                            from.x, from.y, from.z, 0, dir.x, 0.05, dir.z, 0.25);
                }
            }
            return;
        }
        prisonTick = -1;
        busy = 40;
        free();
        Vfx.wave(level, prisonAt, PRISON_RADIUS + 2.0f, PRISON_COLOR, 12);
        level.playSound(null, prisonAt.x, prisonAt.y, prisonAt.z,
                SoundEvents.GLASS_PLACE, SoundSource.HOSTILE, 3.0f, 0.5f);
        boolean caught = false;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(prisonAt, prisonAt).inflate(PRISON_RADIUS, 4.0, PRISON_RADIUS),
                BlackFrostFight::foe)) {
            if (entity.position().subtract(prisonAt).horizontalDistanceSqr()
                    > PRISON_RADIUS * PRISON_RADIUS) continue;
            caught = true;
            BossLimits.strike(level, entity, dragon, 0.1f);
            BossCold.prison(level, entity, PRISON_HOLD);
            Display.BlockDisplay cell = Vfx.shape(level, entity.position().subtract(0.0, 0.1, 0.0),
                    Blocks.ICE.defaultBlockState(),
                    entity.getBbWidth() + 0.7f, entity.getBbHeight() + 0.4f, 0.0f, 0.0f, true);
            Vfx.later(level, PRISON_HOLD, () -> {
                Vfx.remove(cell);
                level.sendParticles(new BlockParticleOption(
                                ParticleTypes.BLOCK,
                                Blocks.ICE.defaultBlockState()),
                        entity.getX(), entity.getY() + 1.0, entity.getZ(), 30, 0.4, 0.8, 0.4, 0.1);
            });
            if (entity instanceof ServerPlayer player) {
                player.sendOverlayMessage(Component.translatable("iceandfire_fabric.frost.prisoned")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            }
        }
        if (caught) {
            busy = 70;
            riderWaits(70);
        }
    }

    /**
     * -1 when idle; otherwise ticks since the breath began, wind-up included.
     */
    private int breathTick = -1;
    private Vec3 breathFrom;
    private float breathYaw;

    private static final float BREATH_LENGTH = 36;
    /**
     * Upper length of a great breath in the realm; outside the realm it stays at 36.
     */
    private static final float BREATH_LENGTH_REALM = 56.0f;
    private float breathLength = BREATH_LENGTH;

    /** Marks a lane toward the foe, then breathes frost along it; great breath is wider and longer. */
    private void startBreath(
            ServerLevel level, ServerPlayer foe,
            boolean great) {
        // Example: a foe 20 blocks away gives 30 blocks of lane, clamped to at least 18 and at
        // most the type's limit. The sound starts 13 ticks in for a great breath and 8 ticks in
        // for a frost breath.
        hold();
        greatBreath = great;
        breathWind = great ? BREATH_WIND_UP : FROST_BREATH_WIND_UP;
        breathBlow = great ? BREATH_BLOW : FROST_BREATH_BLOW;
        breathWidth = great ? BREATH_WIDTH : FROST_BREATH_WIDTH;
        riderWaits(breathWind + breathBlow + 10);
        breathTick = 0;
        face(foe.position());
        // aimed twice: turning moves the jaws, so the second pass aims from where they ended up
        for (int i = 0; i < 2; i++) {
            Vec3 head = jaws();
            breathFrom = Vfx.ground(level, new Vec3(head.x, dragon.getY(), head.z));
            breathYaw = (float) Math.toDegrees(Math.atan2(
                    -(foe.getX() - breathFrom.x), foe.getZ() - breathFrom.z));
            face(breathYaw);
        }
        double reach = Math.sqrt(foe.position().subtract(breathFrom)
                .horizontalDistanceSqr()) + 10.0;
        float most = great ? (steered ? BREATH_LENGTH_REALM : BREATH_LENGTH) : FROST_BREATH_LENGTH;
        breathLength = (float) Mth.clamp(reach, 18.0, most);
        Vfx.lane(level, breathFrom, breathYaw, breathLength, breathWidth, 0xFFFF4A3A, breathWind);
        roar();
        // the sound plays only if this breath is still the current one
        int count = ++breaths;
        Vfx.later(level, Math.max(1, breathWind - (great ? GREAT_BREATH_BLAST : BREATH_BLAST)), () -> {
            if (count != breaths || breathTick < 0) return;
            level.playSound(null, dragon.blockPosition(), great
                    ? IafSoundRegistry.BLACK_FROST_GREAT_BREATH
                    : IafSoundRegistry.BLACK_FROST_BREATH,
                    SoundSource.HOSTILE, 4.0f, 1.0f);
        });
        ThroneFight.tell(dragon, great ? "iceandfire_fabric.frost.super_breath"
                        : "iceandfire_fabric.frost.breath",
                great ? ChatFormatting.RED : ChatFormatting.GOLD);
        DuelTalk.moment(dragon, great
                ? DuelTalk.Moment.GREAT_BREATH
                : DuelTalk.Moment.BREATH);
    }

    /**
     * Wind-up ticks of a great breath.
     */
    private static final int BREATH_WIND_UP = 22;

    /**
     * Lead of the frost breath's sound before its blast.
     */
    private static final int BREATH_BLAST = 20;

    /**
     * Ticks a great breath blows.
     */
    private static final int BREATH_BLOW = 34;

    /**
     * Lane width of a great breath.
     */
    private static final float BREATH_WIDTH = 11;

    private boolean greatBreath;
    private float breathWidth = BREATH_WIDTH;
    private int breathWind = BREATH_WIND_UP;
    private int breathBlow = BREATH_BLOW;

    /**
     * Lead of the great breath's sound before its blast.
     */
    private static final int GREAT_BREATH_BLAST = 9;

    /**
     * Base great-breath cooldown while not desperate.
     */
    private static final int GREAT_BREATH_EVERY = 560;

    private static final int GREAT_BREATH_DESPERATE = 380;

    private static final float FROST_BREATH_WIDTH = 6.5f;

    private static final float FROST_BREATH_LENGTH = 40.0f;

    private static final int FROST_BREATH_WIND_UP = 28;

    private static final int FROST_BREATH_BLOW = 22;

    /** Pitch she lowers her head to while breathing. */
    private static final float HEAD_DOWN = 8.0f;

    /**
     * Frost breath cooldown, counted down in both tick paths.
     */
    private int frostBreath = 160;

    /**
     * During the wind-up, air is drawn into the mouth. At breathWind the stream starts; from then
     * on she lowers her head by up to 2 degrees a tick. Every 4 ticks foes in the lane take the
     * breath: along -1 to length + 1 and within width/2 + 0.4 to the side. The breath ends after
     * breathBlow ticks: 22 + 34 for a great breath.
     */
    private void tickBreath(ServerLevel level) {
        breathTick++;
        face(breathYaw);
        Vec3 head = jaws();
        double r = Math.toRadians(breathYaw);
        Vec3 dir = new Vec3(-Math.sin(r), 0.0, Math.cos(r));
        // wind-up: air drawn in toward the mouth
        if (breathTick < breathWind) {
            if (breathTick % 2 == 0) {
                RandomSource random = dragon.getRandom();
                Vec3 from = head.add((random.nextDouble() - 0.5) * 8, random.nextDouble() * 3,
                        (random.nextDouble() - 0.5) * 8).add(dir.scale(5));
                Vec3 way = head.subtract(from).normalize();
                level.sendParticles(ParticleTypes.CLOUD, from.x, from.y, from.z, 0,
                        way.x, way.y, way.z, 0.4);
            }
            return;
        }
        if (breathTick == breathWind) {
            Vec3 mouth = head.add(dir.scale(1.5));
            Vec3 end = breathFrom.add(dir.scale(breathLength));
            Vec3 way = end.subtract(mouth);
            double run = Math.max(1.0, Math.sqrt(way.horizontalDistanceSqr()));
            double drop = mouth.y - end.y - 0.3;
            float pitch = (float) Math.toDegrees(Math.atan2(drop, run));
            float yaw = (float) Math.toDegrees(Math.atan2(-way.x, way.z));
            Vfx.stream(level, mouth, yaw, pitch, (float) Math.sqrt(run * run + drop * drop) + 1.0f,
                    breathWidth, 0xFF8FE3FF, breathBlow + 4);
            dragon.setBreathingFire(true);
        }
        int t = breathTick - breathWind;
        dragon.setXRot(Mth.approach(dragon.getXRot(), HEAD_DOWN, 2.0f));
        Vec3 mouth = head.add(dir.scale(1.5));
        Vec3 path = breathFrom.add(dir.scale(breathLength)).subtract(mouth);
        Vec3 way = path.normalize();
        RandomSource random = dragon.getRandom();
        for (int i = 0; i < 6; i++) {
            Vec3 spread = way.add((random.nextDouble() - 0.5) * 0.25,
                    (random.nextDouble() - 0.5) * 0.15, (random.nextDouble() - 0.5) * 0.25);
            level.sendParticles(ParticleTypes.SNOWFLAKE, mouth.x, mouth.y, mouth.z,
                    0, spread.x, spread.y, spread.z, 1.4);
        }
        // the cone widens along the path
        for (int i = 0; i < 24; i++) {
            // sqrt(random) biases particles toward the far end, where the cone is widest.
            double f = Math.sqrt(random.nextDouble());
            double spread = (0.6 + breathWidth * 0.5 * f) * Math.sqrt(random.nextDouble());
            double a = random.nextDouble() * Math.PI * 2;
            Vec3 at = mouth.add(path.scale(f)).add(Math.cos(a) * spread, Math.sin(a) * spread * 0.6,
                    Math.sin(a) * spread);
            level.sendParticles(i % 3 == 0 ? ParticleTypes.SNOWFLAKE
                            : i % 3 == 1 ? ParticleTypes.WHITE_SMOKE : ParticleTypes.CLOUD,
                    at.x, Math.max(at.y, breathFrom.y + 0.2), at.z, 0, way.x, way.y, way.z, 0.3);
        }
        if (t % 4 == 0) {
            RandomSource edgeRandom = dragon.getRandom();
            Vec3 side = new Vec3(-dir.z, 0.0, dir.x);
            for (int i = 0; i < 8; i++) {
                Vec3 at = breathFrom.add(dir.scale(edgeRandom.nextDouble() * breathLength))
                        .add(side.scale((edgeRandom.nextDouble() - 0.5) * breathWidth));
                level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y + 0.6, at.z, 5, 0.5, 0.4, 0.5, 0.05);
                level.sendParticles(ParticleTypes.CLOUD, at.x, at.y + 0.4, at.z, 1, 0.6, 0.2, 0.6, 0.02);
            }
            // ice spikes along the lane's edges
            if (t % 8 == 0) {
                Vec3 edge = breathFrom.add(dir.scale(4.0
                        + edgeRandom.nextDouble() * (breathLength - 6)));
                Vec3 out = side.scale((edgeRandom.nextBoolean() ? 1 : -1) * breathWidth / 2.0f);
                Vfx.spike(level, edge.add(out), ThroneFight.ice(edgeRandom),
                        0.6f, 1.5f + edgeRandom.nextFloat() * 1.5f, 0.0f, 0.0f, 3, 50);
            }
            // The box query covers the whole lane, so each foe is checked again against the lane's
            // strip.
            AABB gust = new AABB(breathFrom, breathFrom.add(dir.scale(breathLength)))
                    .inflate(breathWidth, 4.0, breathWidth);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                    gust, BlackFrostFight::foe)) {
                Vec3 rel = entity.position().subtract(breathFrom);
                double along = rel.dot(dir);
                if (along < -1.0 || along > breathLength + 1.0f
                        || Math.abs(rel.dot(side)) > breathWidth / 2.0 + 0.4) continue;
                BossCold.breathOf(level, entity, dragon, greatBreath);
                BossCold.slow(entity, 30, 1, dragon);
            }
        }
        if (t >= breathBlow) {
            endBreath();
            busy = 40;
            free();
        }
    }

    private void endBreath() {
        // Returns early when no breath runs, so it can be called at any time.
        if (breathTick < 0) return;
        breathTick = -1;
        dragon.setBreathingFire(false);
    }

    /** Ends a breath early and stops its sound for nearby players. */
    private void cutBreath() {
        // Sends a stop for the running breath sound to players within 96 blocks, then ends the
        // breath.
        if (breathTick >= 0 && dragon.level()
                instanceof ServerLevel level) {
            Identifier loop = (greatBreath
                    ? IafSoundRegistry.BLACK_FROST_GREAT_BREATH
                    : IafSoundRegistry.BLACK_FROST_BREATH).location();
            for (ServerPlayer player : level.getPlayers(
                    p -> p.distanceToSqr(dragon) < 96 * 96)) {
                player.connection.send(new ClientboundStopSoundPacket(
                        loop, SoundSource.HOSTILE));
            }
        }
        endBreath();
    }

    public int perch() {
        return perch;
    }

    public boolean stunned() {
        return stunned > 0;
    }

    public String stance() {
        // Maps the stance number to a name; any value other than MELEE or STAMPEDE reads as
        // "ranged".
        return stance == MELEE ? "melee" : stance == STAMPEDE ? "stampede" : "ranged";
    }

    public boolean striking() {
        return strikeTick >= 0;
    }
}
