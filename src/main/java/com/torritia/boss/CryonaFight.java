package com.torritia.boss;

import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.pixie.DuelTalk;
import com.torritia.vfx.Vfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Drives Cryona during the duel. Phase 1 she rides Black Frost and casts from its back, and with
 * the frost calls down absolute zero; phase 2, once the frost has fallen, she fights on foot;
 * phase 3, below a third of her health, she rises into the air for good. The shield she raises
 * (at most 1000) takes the hits before her health does.
 */
public final class CryonaFight {

    /** Fight state is kept per queen; each fight holds its queen, so fights of removed queens are dropped on the next lookup. */
    private static final Map<EntityDreadQueen, CryonaFight> FIGHTS = new WeakHashMap<>();

    /** Shield points raised per foe in the fight. */
    private static final float SHIELD_PER_FOE = 250.0F;
    /** Health share below which she rises (phase 3). */
    private static final float RISE_AT = 0.35F;
    /** Ticks an absolute zero is channelled. */
    private static final int ZERO_TICKS = 160;
    /** Ticks the frost lies stunned after the zero. */
    private static final int ZERO_STUN = 120;
    /** How close to a pylon a foe must stand to be sheltered from the frost's zero. */
    private static final double SHELTER = 5.0;
    /** Her height over the floor once risen. */
    private static final double RISEN = 5.0;

    private final EntityDreadQueen queen;

    /** Ticks before she may start another power. */
    private int busy = 80;
    /** Game time at which each power is ready again. */
    private final Map<String, Long> ready = new HashMap<>();
    /** Ticks left of a beam channel, and its foe and rays. */
    private int beam;
    private @Nullable ServerPlayer beamFoe;
    private boolean rays;
    private float raysTurn;
    /** Ticks left of an absolute zero; {@code zeroFrost} for the one she casts with the frost. */
    private int zero;
    private boolean zeroFrost;
    /** Her shield as of the last tick, to notice it breaking (the queen's hits wear it down). */
    private float lastShield;
    /** Raised by each {@link #stop()}, so that delayed hits of a cancelled move do nothing. */
    private int run;
    /** Telegraphs and shapes of running moves, removed on stop. */
    private final List<Entity> marks = new ArrayList<>();
    private boolean sobbed;
    private boolean dying;

    private CryonaFight(EntityDreadQueen queen) {
        this.queen = queen;
    }

    public static CryonaFight of(EntityDreadQueen queen) {
        FIGHTS.keySet().removeIf(Entity::isRemoved);
        return FIGHTS.computeIfAbsent(queen, CryonaFight::new);
    }

    /** Whether she is channelling (a beam or absolute zero); the frost she rides then takes less damage. */
    public static boolean channeling(EntityDreadQueen queen) {
        CryonaFight fight = FIGHTS.get(queen);
        return fight != null && (fight.beam > 0 || fight.zero > 0);
    }

    /** Her music while the duel is on: the duel track, silent while she says her last words. */
    public static int trackOf(EntityDreadQueen queen) {
        CryonaFight fight = FIGHTS.get(queen);
        return fight != null && fight.dying ? Soundtracks.NONE : Soundtracks.DUEL;
    }

    /** Holds her own powers while the dragon she rides acts. */
    public void rest(int ticks) {
        busy = Math.max(busy, ticks);
    }

    /** Cancels every running move: channels, telegraphs and delayed hits. */
    public void stop() {
        run++;
        beam = 0;
        beamFoe = null;
        rays = false;
        zero = 0;
        zeroFrost = false;
        for (Entity mark : marks) Vfx.remove(mark);
        marks.clear();
        queen.setNoGravity(false);
        busy = Math.max(busy, 60);
    }

    /** One tick of the duel; the realm calls it while the duel is on and she lives. */
    public void tick(ServerLevel level) {
        float shield = queen.getShield();
        if (lastShield > 0.0F && shield <= 0.0F) shieldBroken(level);
        lastShield = shield;
        EntityDragonBase frost = frostOf(level);
        phases(level, frost);
        words(level);
        if (queen.getPhase() == 3) hold(level);
        if (zero > 0) {
            tickZero(level, frost);
            return;
        }
        if (beam > 0) {
            tickBeam(level);
            return;
        }
        if (busy > 0) {
            busy--;
            return;
        }
        List<ServerPlayer> foes = ThroneFight.foesNear(queen);
        if (foes.isEmpty()) return;
        ServerPlayer nearest = nearest(foes);
        queen.setTarget(nearest);
        switch (queen.getPhase()) {
            case 3 -> risenPower(level, foes, nearest);
            case 2 -> footPower(level, foes, nearest);
            default -> mountedPower(level, frost, foes, nearest);
        }
    }

    /* ---- phases ---- */

    /** The frost of her fight, while it stands. */
    private @Nullable EntityDragonBase frostOf(ServerLevel level) {
        ThroneFight.Fight fight = ThroneFight.fightAt(queen);
        if (fight == null || fight.frost == null) return null;
        return level.getEntity(fight.frost) instanceof EntityDragonBase frost && frost.isAlive()
                && !frost.isModelDead() ? frost : null;
    }

    private void phases(ServerLevel level, @Nullable EntityDragonBase frost) {
        int phase = queen.getPhase();
        if (phase < 2 && frost == null) {
            // the frost has fallen: she mourns it, then fights on foot
            if (queen.isPassenger()) queen.stopRiding();
            stop();
            queen.setPhase(2);
            DuelTalk.moment(queen, DuelTalk.Moment.FALLS);
            CryonaVoice.say(level, queen, CryonaVoice.Line.LAMENT, true);
            int now = run;
            Vfx.later(level, CryonaVoice.Line.LAMENT.ticks, () -> {
                if (now == run && queen.isAlive()) CryonaVoice.say(level, queen, CryonaVoice.Line.VENGEANCE, true);
            });
            busy = Math.max(busy, CryonaVoice.Line.LAMENT.ticks + 40);
        } else if (phase < 3 && queen.getHealth() <= queen.getMaxHealth() * RISE_AT) {
            // she rises: off the frost for good and into the air
            if (queen.isPassenger()) queen.stopRiding();
            stop();
            queen.setPhase(3);
            if (frost != null) BlackFrostFight.of(frost).ready(true);
            DuelTalk.moment(queen, DuelTalk.Moment.RISES);
            CryonaVoice.say(level, queen, CryonaVoice.Line.FURY, true);
            Vfx.beam(level, queen.position(), 1.5F, 30.0F, Vfx.DREAD, 40);
            Vfx.wave(level, queen.position(), 18.0F, Vfx.DREAD, 20);
            raiseShield(level);
            busy = 60;
            ready.put("zero", level.getGameTime() + 200);
        }
    }

    /** Keeps her floating over the floor once risen. */
    private void hold(ServerLevel level) {
        // set again after every stop(), which lets her fall
        queen.setNoGravity(true);
        // the arena floor under her, searched from the floor's height rather than hers
        Vec3 floor = Vfx.ground(level, new Vec3(queen.getX(), ThroneFight.FLOOR, queen.getZ()));
        double want = floor.y + RISEN;
        if (Math.abs(queen.getY() - want) > 0.3) {
            queen.setDeltaMovement(queen.getDeltaMovement().multiply(1.0, 0.0, 1.0).add(0.0, (want - queen.getY()) * 0.2, 0.0));
        }
        if (queen.tickCount % 5 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, queen.getX(), queen.getY(), queen.getZ(), 4, 0.4, 0.2, 0.4, 0.01);
        }
    }

    /** Her sobs and last words, by her health. */
    private void words(ServerLevel level) {
        float share = queen.getHealth() / queen.getMaxHealth();
        if (!dying && share <= 0.03F) {
            dying = true;
            CryonaVoice.say(level, queen, CryonaVoice.Line.DEATH, true);
        } else if (!sobbed && share <= 0.15F) {
            sobbed = true;
            CryonaVoice.say(level, queen, CryonaVoice.Line.SOB2, false);
        } else if (queen.getPhase() == 2 && busy <= 0 && queen.getRandom().nextInt(900) == 0) {
            CryonaVoice.say(level, queen, CryonaVoice.Line.SOB1, false);
        }
    }

    /* ---- choosing ---- */

    private boolean ready(ServerLevel level, String power) {
        return level.getGameTime() >= ready.getOrDefault(power, 0L);
    }

    private void again(ServerLevel level, String power, int ticks) {
        ready.put(power, level.getGameTime() + ticks + queen.getRandom().nextInt(ticks / 4 + 1));
    }

    /** From the frost's back: bolts and lanes, the beam, skyfall, commands to the frost, and absolute zero. */
    private void mountedPower(ServerLevel level, @Nullable EntityDragonBase frost, List<ServerPlayer> foes, ServerPlayer nearest) {
        BlackFrostFight ride = frost == null ? null : BlackFrostFight.of(frost);
        boolean riding = frost != null && queen.getVehicle() == frost;
        // the frost's own great blows are left to play out
        if (ride != null && ride.greatBlow() != null) return;
        RandomSource random = queen.getRandom();
        if (riding && ready(level, "zero") && frost.getHealth() < frost.getMaxHealth() * 0.75F && !ride.stunned()) {
            again(level, "zero", 1400);
            zeroWithFrost(level, frost, ride);
        } else if (queen.getShield() <= 0.0F && ready(level, "shield")) {
            again(level, "shield", 900);
            raiseShield(level);
            busy = 30;
        } else if (riding && ready(level, "cuts") && frost.distanceTo(nearest) < ride.reach() + 3.0) {
            again(level, "cuts", 100);
            cuts(level, nearest);
        } else if (riding && ready(level, "command")) {
            again(level, "command", 500);
            castLine(level);
            ride.cast(level, random.nextBoolean() ? "hail" : "prison");
            busy = 40;
        } else if (ready(level, "beam")) {
            again(level, "beam", 420);
            startBeam(level, nearest, false);
        } else if (ready(level, "skyfall")) {
            again(level, "skyfall", 320);
            skyfall(level, foes);
        } else if (ready(level, "lanes")) {
            again(level, "lanes", 200);
            lanes(level, foes);
        } else if (ready(level, "burst")) {
            again(level, "burst", 160);
            burst(level);
        }
    }

    /** On foot: sword cuts, leaps, blinks, lanes, bursts, the beam and the dead. */
    private void footPower(ServerLevel level, List<ServerPlayer> foes, ServerPlayer nearest) {
        double d = queen.distanceTo(nearest);
        if (queen.getShield() <= 0.0F && ready(level, "shield")) {
            again(level, "shield", 900);
            raiseShield(level);
            busy = 30;
        } else if (ready(level, "dead") && raised(level) < 6) {
            again(level, "dead", 700);
            dead(level, nearest);
        } else if (d < 4.0 && ready(level, "cuts")) {
            again(level, "cuts", 50);
            cuts(level, nearest);
        } else if (d < 3.0 && ready(level, "blink")) {
            again(level, "blink", 240);
            blink(level);
        } else if (d > 8.0 && ready(level, "leap")) {
            again(level, "leap", 180);
            leap(level, nearest);
        } else if (ready(level, "beam")) {
            again(level, "beam", 360);
            startBeam(level, nearest, false);
        } else if (ready(level, "lanes")) {
            again(level, "lanes", 160);
            lanes(level, foes);
        } else if (ready(level, "burst")) {
            again(level, "burst", 140);
            burst(level);
        }
    }

    /** Risen: rays, skyfall, lanes, blinks and her own absolute zero behind a shield. */
    private void risenPower(ServerLevel level, List<ServerPlayer> foes, ServerPlayer nearest) {
        if (ready(level, "zero")) {
            again(level, "zero", 1100);
            zeroAlone(level);
        } else if (ready(level, "rays")) {
            again(level, "rays", 380);
            startBeam(level, nearest, true);
        } else if (ready(level, "skyfall")) {
            again(level, "skyfall", 240);
            skyfall(level, foes);
        } else if (queen.distanceTo(nearest) < 4.0 && ready(level, "blink")) {
            again(level, "blink", 160);
            blink(level);
        } else if (ready(level, "lanes")) {
            again(level, "lanes", 140);
            lanes(level, foes);
        } else if (ready(level, "burst")) {
            again(level, "burst", 120);
            burst(level);
        }
    }

    /* ---- powers ---- */

    private void castLine(ServerLevel level) {
        CryonaVoice.Line[] casts = {CryonaVoice.Line.CAST1, CryonaVoice.Line.CAST2, CryonaVoice.Line.CAST3};
        CryonaVoice.say(level, queen, casts[queen.getRandom().nextInt(casts.length)], false);
    }

    /** Hits each foe within {@code radius} of the point (and 3 blocks up or down) for a share of its health. */
    private void hitNear(ServerLevel level, Vec3 at, double radius, float share) {
        for (ServerPlayer foe : ThroneFight.foesNear(queen)) {
            if (foe.position().subtract(at).horizontalDistanceSqr() < radius * radius && Math.abs(foe.getY() - at.y) < 3.0) {
                hit(level, foe, share);
            }
        }
    }

    private void hit(ServerLevel level, ServerPlayer foe, float share) {
        BossLimits.strike(level, foe, queen, share);
        // she mocks whoever falls to her
        if (!foe.isAlive()) CryonaVoice.say(level, queen, CryonaVoice.Line.TAUNT, false);
    }

    /** Schedules a hit that a stop cancels. */
    private void later(ServerLevel level, int ticks, Runnable hit) {
        int now = run;
        Vfx.later(level, ticks, () -> {
            if (now == run && queen.isAlive()) hit.run();
        });
    }

    private void mark(@Nullable Entity mark) {
        if (mark != null) marks.add(mark);
        marks.removeIf(Entity::isRemoved);
    }

    /** Two sweeping cuts of her sword in front of her. */
    private void cuts(ServerLevel level, ServerPlayer foe) {
        Vec3 from = Vfx.ground(level, queen.getRootVehicle().position());
        Vec3 way = foe.position().subtract(from).multiply(1.0, 0.0, 1.0);
        float yaw = (float) Math.toDegrees(Math.atan2(-way.x, way.z));
        double length = Math.max(4.0, way.length() + 2.0);
        busy = 30;
        for (int i = 0; i < 2; i++) {
            int wind = 12 + i * 10;
            mark(Vfx.lane(level, from, yaw + (i == 0 ? -12.0F : 12.0F), (float) length, 3.0F, Vfx.DANGER, wind));
            later(level, wind, () -> {
                level.playSound(null, queen.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                        net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 0.7F);
                for (ServerPlayer target : ThroneFight.foesNear(queen)) {
                    if (onLine(target.position(), from, way.normalize(), length, 2.0)) hit(level, target, 0.12F);
                }
            });
        }
    }

    /** She leaps onto a foe's spot and lands in a frost ring. */
    private void leap(ServerLevel level, ServerPlayer foe) {
        Vec3 to = Vfx.ground(level, foe.position());
        busy = 40;
        mark(Vfx.circle(level, to, 4.0F, Vfx.DANGER, 20));
        Vec3 jump = to.subtract(queen.position());
        queen.setDeltaMovement(jump.x * 0.09, 1.0, jump.z * 0.09);
        later(level, 20, () -> {
            queen.teleportTo(to.x, to.y, to.z);
            Vfx.wave(level, to, 6.0F, Vfx.ICE, 12);
            DuelTalk.moment(queen, DuelTalk.Moment.RING);
            hitNear(level, to, 4.0, 0.15F);
        });
    }

    /** She vanishes and appears elsewhere in the arena. */
    private void blink(ServerLevel level) {
        Vec3 to = Vfx.ground(level, ThroneFight.spot(queen.getRandom(), ThroneFight.centerOf(queen), 60.0));
        Vfx.rune(level, queen.position(), 2.0F, 1, Vfx.DREAD, 10, 4.0F, 0.0F);
        queen.teleportTo(to.x, to.y + (queen.getPhase() == 3 ? RISEN : 0.0), to.z);
        Vfx.rune(level, to, 2.0F, 1, Vfx.DREAD, 10, 4.0F, 0.0F);
        level.playSound(null, queen.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 0.6F);
        busy = 20;
    }

    /** Ice spikes burst along a lane towards each of up to three foes. */
    private void lanes(ServerLevel level, List<ServerPlayer> foes) {
        castLine(level);
        busy = 35;
        Vec3 from = Vfx.ground(level, queen.getRootVehicle().position());
        for (int i = 0; i < Math.min(3, foes.size()); i++) {
            Vec3 way = foes.get(i).position().subtract(from).multiply(1.0, 0.0, 1.0);
            if (way.lengthSqr() < 1.0) continue;
            Vec3 dir = way.normalize();
            double length = Math.min(40.0, way.length() + 8.0);
            float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
            mark(Vfx.lane(level, from, yaw, (float) length, 2.5F, Vfx.ICE, 25));
            later(level, 25, () -> {
                for (double s = 2.0; s < length; s += 2.0) {
                    Vfx.spike(level, from.add(dir.scale(s)), Blocks.PACKED_ICE.defaultBlockState(),
                            0.9F, 2.4F, 0.0F, 0.0F, 3, 30);
                }
                for (ServerPlayer target : ThroneFight.foesNear(queen)) {
                    if (onLine(target.position(), from, dir, length, 1.5)) hit(level, target, 0.12F);
                }
            });
        }
    }

    /** A ring of frost bursts out from her. */
    private void burst(ServerLevel level) {
        castLine(level);
        busy = 30;
        Vec3 at = Vfx.ground(level, queen.getRootVehicle().position());
        mark(Vfx.circle(level, at, 9.0F, Vfx.DANGER, 20));
        later(level, 20, () -> {
            Vfx.wave(level, at, 10.0F, Vfx.ICE, 14);
            level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y + 1.0, at.z, 60, 4.0, 0.5, 4.0, 0.2);
            DuelTalk.moment(queen, DuelTalk.Moment.RING);
            hitNear(level, at, 9.0, 0.10F);
        });
    }

    /** Blocks of ice fall from the sky on and around each foe. */
    private void skyfall(ServerLevel level, List<ServerPlayer> foes) {
        castLine(level);
        busy = 40;
        RandomSource random = queen.getRandom();
        for (int i = 0; i < Math.min(3, foes.size()); i++) {
            List<Vec3> spots = new ArrayList<>(Vfx.ring(foes.get(i).position(), 4, 4.0, random.nextDouble() * 360.0));
            spots.add(foes.get(i).position());
            for (Vec3 spot : spots) {
                Vec3 at = Vfx.ground(level, spot.add(0.0, 2.0, 0.0));
                mark(Vfx.circle(level, at, 2.5F, Vfx.ICE, 30));
                Display.BlockDisplay block = Vfx.shape(level, at.add(0.0, 22.0, 0.0), ThroneFight.ice(random),
                        1.6F, 1.6F, random.nextFloat() * 30.0F, random.nextFloat() * 30.0F, true);
                mark(block);
                later(level, 22, () -> {
                    if (block != null) Vfx.move(block, at, 8);
                });
                later(level, 30, () -> {
                    Vfx.remove(block);
                    Vfx.shatter(level, at, 1.0F, 1.0F);
                    hitNear(level, at, 2.5, 0.15F);
                });
            }
        }
    }

    /** Dread thralls climb out of the ground around her. */
    private void dead(ServerLevel level, ServerPlayer foe) {
        castLine(level);
        busy = 40;
        DuelTalk.moment(queen, DuelTalk.Moment.DEAD);
        for (Vec3 spot : Vfx.ring(queen.position(), 3, 4.0, queen.getRandom().nextDouble() * 360.0)) {
            Vec3 at = Vfx.ground(level, spot);
            mark(Vfx.rune(level, at, 1.5F, 1, Vfx.DREAD, 20, 2.0F, 0.0F));
            later(level, 20, () -> {
                EntityDreadMob thrall = IafEntityRegistry.DREAD_THRALL.create(level, EntitySpawnReason.MOB_SUMMONED);
                if (thrall == null) return;
                thrall.snapTo(at.x, at.y, at.z, queen.getRandom().nextFloat() * 360.0F, 0.0F);
                thrall.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(at)),
                        EntitySpawnReason.MOB_SUMMONED, null);
                if (foe.isAlive()) thrall.setTarget(foe);
                level.addFreshEntity(thrall);
            });
        }
    }

    /** Dread mobs of hers already in the arena. */
    private int raised(ServerLevel level) {
        return level.getEntitiesOfClass(EntityDreadMob.class, new AABB(queen.blockPosition()).inflate(60.0),
                mob -> mob.isAlive() && !(mob instanceof EntityDreadQueen)).size();
    }

    /** Raises her shield, worth {@value #SHIELD_PER_FOE} per foe, at most {@link EntityDreadQueen#MAX_SHIELD}. */
    private void raiseShield(ServerLevel level) {
        int foes = Math.max(1, ThroneFight.foesNear(queen).size());
        queen.setShield(Math.min(EntityDreadQueen.MAX_SHIELD, SHIELD_PER_FOE * foes));
        lastShield = queen.getShield();
        DuelTalk.moment(queen, DuelTalk.Moment.SHIELD);
        mark(Vfx.rune(level, queen.position().add(0.0, 1.0, 0.0), 2.2F, 1, Vfx.ICE, 20, 3.0F, 0.0F));
        level.playSound(null, queen.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 1.4F);
    }

    /** Her shield shatters: she is angered, and her own absolute zero falters. */
    private void shieldBroken(ServerLevel level) {
        Vfx.shatter(level, queen.position(), 1.5F, 0.8F);
        if (zero > 0 && !zeroFrost) {
            zero = 0;
            CryonaVoice.say(level, queen, CryonaVoice.Line.FALTER, true);
            DuelTalk.moment(queen, DuelTalk.Moment.SPENT);
            busy = Math.max(busy, 120);
        } else {
            CryonaVoice.say(level, queen, CryonaVoice.Line.ANGER, false);
        }
    }

    /* ---- the beam and the rays ---- */

    /** A channelled beam at one foe or, risen, four rays sweeping round her. */
    private void startBeam(ServerLevel level, ServerPlayer foe, boolean sweep) {
        castLine(level);
        beam = sweep ? 100 : 70;
        beamFoe = foe;
        rays = sweep;
        raysTurn = queen.getRandom().nextFloat() * 90.0F;
        DuelTalk.moment(queen, sweep ? DuelTalk.Moment.RAYS : DuelTalk.Moment.BEAMS);
        if (queen.getVehicle() instanceof EntityDragonBase frost) BlackFrostFight.of(frost).rest(beam);
    }

    private void tickBeam(ServerLevel level) {
        beam--;
        Vec3 eye = queen.getEyePosition();
        // the first 20 ticks only warn; then the beam burns every 10 ticks
        boolean burns = beam % 10 == 0 && beam < (rays ? 80 : 50);
        if (rays) {
            raysTurn += 2.5F;
            for (int i = 0; i < 4; i++) {
                float yaw = raysTurn + i * 90.0F;
                Vec3 dir = new Vec3(-Math.sin(Math.toRadians(yaw)), 0.0, Math.cos(Math.toRadians(yaw)));
                if (beam % 5 == 0) mark(Vfx.stream(level, eye, yaw, 20.0F, 30.0F, 0.8F, Vfx.DANGER, 6));
                if (burns) burnAlong(level, Vfx.ground(level, queen.position()), dir, 30.0, 0.10F);
            }
        } else {
            if (beamFoe == null || !beamFoe.isAlive()) {
                beam = 0;
                return;
            }
            Vec3 way = beamFoe.getEyePosition().subtract(eye);
            float yaw = (float) Math.toDegrees(Math.atan2(-way.x, way.z));
            float pitch = (float) -Math.toDegrees(Math.atan2(way.y, way.horizontalDistance()));
            if (beam % 5 == 0) {
                mark(Vfx.stream(level, eye, yaw, pitch, (float) way.length(), beam < 50 ? 0.8F : 0.2F,
                        beam < 50 ? Vfx.DANGER : Vfx.ICE, 6));
            }
            if (burns) burnAlong(level, eye, way.normalize(), way.length() + 1.0, 0.08F);
        }
        if (beam == 0) busy = Math.max(busy, 30);
    }

    private void burnAlong(ServerLevel level, Vec3 from, Vec3 dir, double length, float share) {
        for (ServerPlayer foe : ThroneFight.foesNear(queen)) {
            Vec3 at = foe.position().add(0.0, foe.getBbHeight() * 0.5, 0.0);
            if (onLine(at, from, dir, length, 1.5)) hit(level, foe, share);
        }
    }

    /** Whether a point lies within {@code width} of the segment from {@code from} along {@code dir}. */
    private static boolean onLine(Vec3 at, Vec3 from, Vec3 dir, double length, double width) {
        Vec3 rel = at.subtract(from);
        double along = rel.dot(dir);
        if (along < 0.0 || along > length) return false;
        return rel.subtract(dir.scale(along)).lengthSqr() < width * width;
    }

    /* ---- absolute zero ---- */

    /**
     * With the frost: it hovers over the arena while she channels and the pylons rise; only those
     * sheltering at a pylon live through the cold. Then the frost crashes down, stunned.
     */
    private void zeroWithFrost(ServerLevel level, EntityDragonBase frost, BlackFrostFight ride) {
        Vec3 center = ThroneFight.centerOf(queen);
        ride.pylonsNow(level);
        ride.hover(level, center.add(0.0, 16.0, 0.0), ZERO_TICKS + 20);
        startZero(level, center, true);
    }

    /** Alone, behind her shield: only breaking the shield stops it. */
    private void zeroAlone(ServerLevel level) {
        raiseShield(level);
        startZero(level, Vfx.ground(level, queen.position()), false);
    }

    private void startZero(ServerLevel level, Vec3 at, boolean withFrost) {
        zero = ZERO_TICKS;
        zeroFrost = withFrost;
        CryonaVoice.say(level, queen, CryonaVoice.Line.ZERO, true);
        DuelTalk.moment(queen, DuelTalk.Moment.ZERO);
        mark(Vfx.circle(level, at, (float) ThroneFight.RADIUS, Vfx.DANGER, ZERO_TICKS));
        mark(Vfx.rune(level, queen.position(), 6.0F, 1, Vfx.ICE, ZERO_TICKS, 2.0F, 0.0F));
        level.playSound(null, queen.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                net.minecraft.sounds.SoundSource.HOSTILE, 3.0F, 0.5F);
    }

    private void tickZero(ServerLevel level, @Nullable EntityDragonBase frost) {
        zero--;
        if (zero % 10 == 0) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, queen.getX(), queen.getY() + 1.0, queen.getZ(),
                    30, 6.0, 3.0, 6.0, 0.1);
        }
        if (zero > 0) return;
        Vec3 at = Vfx.ground(level, queen.position());
        Vfx.wave(level, at, (float) ThroneFight.RADIUS, Vfx.ICE, 30);
        level.playSound(null, queen.blockPosition(), SoundEvents.GLASS_BREAK,
                net.minecraft.sounds.SoundSource.HOSTILE, 4.0F, 0.5F);
        BlackFrostFight ride = zeroFrost && frost != null ? BlackFrostFight.of(frost) : null;
        for (ServerPlayer foe : ThroneFight.foesNear(queen)) {
            Entity pylon = ride == null ? null : ride.pylonNear(foe.position());
            boolean sheltered = pylon != null && pylon.isAlive()
                    && pylon.position().subtract(foe.position()).horizontalDistanceSqr() < SHELTER * SHELTER;
            if (!sheltered) {
                BossLimits.doom(level, foe, queen);
                if (!foe.isAlive()) CryonaVoice.say(level, queen, CryonaVoice.Line.TAUNT, false);
            }
        }
        if (ride != null) {
            ride.land(level, ThroneFight.centerOf(queen), ZERO_STUN);
            later(level, ZERO_STUN, () -> ride.ready(true));
        }
        zeroFrost = false;
        DuelTalk.moment(queen, DuelTalk.Moment.SPENT);
        busy = Math.max(busy, 100);
    }

    private ServerPlayer nearest(List<ServerPlayer> foes) {
        ServerPlayer nearest = foes.get(0);
        for (ServerPlayer foe : foes) {
            if (foe.distanceToSqr(queen) < nearest.distanceToSqr(queen)) nearest = foe;
        }
        return nearest;
    }
}
