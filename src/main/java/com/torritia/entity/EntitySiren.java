/*
 * Hostile amphibious mob that charms players, with SirenProperties recording which siren holds
 * which player. On each server AI step without a target she pulls her charmed players toward her
 * and releases any that died, spectate or strayed past 32 blocks; once she has a target, all of
 * them are released. Every 40 ticks while singing she charms the nearest player within 12 blocks
 * who is not creative, not spectating and not already charmed. Dying releases her players, and her
 * hair colour is a synced 0..2 index picked at spawn and saved.
 */
package com.torritia.entity;

import com.torritia.entity.props.SirenProperties;
import com.torritia.pathfinding.PathNavigateAmphibious;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A siren of the sea rocks. While no one fights her she sings: a player who comes near is
 * charmed and drawn toward her until they get far enough away, or she falls or turns to fight.
 */
public class EntitySiren extends Monster {

    /**
     * Synced so clients can draw it; setHairColor keeps it in 0..2.
     */
    private static final EntityDataAccessor<Integer> HAIR = SynchedEntityData.defineId(EntitySiren.class, EntityDataSerializers.INT);
    private static final int HAIR_COLORS = 3;
    /** Reach of her song, in blocks. */
    private static final double SONG = 12;
    /** Beyond this a charmed player is free again. */
    private static final double LOST = 32;

    public EntitySiren(EntityType<? extends EntitySiren> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50D)
                .add(Attributes.ATTACK_DAMAGE, 6D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 32D);
    }

    /** At home on the rocks and in the water alike. */
    @Override
    protected PathNavigation createNavigation(Level level) {
        return new PathNavigateAmphibious(this, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAIR, 0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    public int getHairColor() {
        return entityData.get(HAIR);
    }

    public void setHairColor(int color) {
        // floorMod wraps the value: 4 becomes 1 and -1 becomes 2.
        entityData.set(HAIR, Math.floorMod(color, HAIR_COLORS));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // She sings only while she has no target; gaining one, for instance through
        // HurtByTargetGoal after a hit, frees every player she holds.
        boolean singing = getTarget() == null;
        // Goes over every player in her level but acts only on those SirenProperties ties to this
        // siren.
        for (ServerPlayer player : level.players()) {
            if (SirenProperties.getSiren(player) != this) {
                continue;
            }
            // Any one reason releases: she stopped singing, the player died or spectates, or they
            // are over 32 blocks away (1024 squared).
            if (!singing || !player.isAlive() || player.isSpectator() || distanceToSqr(player) > LOST * LOST) {
                SirenProperties.release(player);
            } else if (distanceToSqr(player) > 3 * 3) {
                // A fixed nudge of 0.04 along the line toward her, whatever the distance.
                Vec3 pull = position().subtract(player.position()).normalize().scale(0.04);
                player.push(pull.x, pull.y, pull.z);
                // Marks the player's velocity for sending to their client; without it the push
                // would not reach the player's client.
                player.hurtMarked = true;
            }
        }
        // A new listener is sought every 40 ticks; charmed players are skipped, so she can hold
        // several over time.
        if (singing && tickCount % 40 == 0) {
            // The predicate admits only ServerPlayers, so the cast holds; creative, spectating and
            // already charmed players are passed over.
            ServerPlayer heard = (ServerPlayer) level.getNearestPlayer(getX(), getY(), getZ(), SONG,
                    p -> p instanceof ServerPlayer sp && !sp.isCreative() && !sp.isSpectator() && !SirenProperties.isCharmed(sp));
            if (heard != null) {
                SirenProperties.setCharmedBy(heard, this);
            }
        }
    }

    @Override
    public void die(DamageSource source) {
        // Only the server holds the charm links, so a client siren skips the release.
        if (level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) {
                if (SirenProperties.getSiren(player) == this) {
                    SirenProperties.release(player);
                }
            }
        }
        super.die(source);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // Any of the three colours, chosen uniformly.
        setHairColor(random.nextInt(HAIR_COLORS));
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Through setHairColor so a stored value is wrapped into range; a missing key gives 0.
        setHairColor(in.getIntOr("HairColor", 0));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("HairColor", getHairColor());
    }
}
