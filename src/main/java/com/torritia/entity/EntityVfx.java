package com.torritia.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A purely visual effect entity. It has no physics or gravity, cannot be hit or
 * pushed, keeps its parameters in synced data, and discards itself on the server
 * once its lifetime is over.
 */
public class EntityVfx extends Entity {

    // ---- styles ----
    public static final int CIRCLE = 0;
    public static final int LINE = 1;
    public static final int RUNE = 2;
    public static final int WAVE = 3;
    public static final int BEAM = 4;
    public static final int STREAM = 5;

    // ---- elements ----
    public static final int FROST = 0;
    public static final int DREAD = 1;
    public static final int STORM = 2;
    public static final int FLAME = 3;
    public static final int NATURE = 4;

    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LENGTH = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.FLOAT);
    /** charge-up time in ticks (at least 1) */
    private static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.INT);
    /** total lifetime in ticks; the server discards at this point */
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.INT);
    /** spin value passed through to the effect */
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.defineId(EntityVfx.class, EntityDataSerializers.FLOAT);

    public EntityVfx(EntityType<? extends EntityVfx> type, Level level) {
        super(type, level);
        // No physics and no gravity, so the effect stays where it was spawned and never collides.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, 0);
        builder.define(STYLE, 0);
        builder.define(COLOR, -1);
        builder.define(SIZE, 1.0F);
        builder.define(LENGTH, 1.0F);
        builder.define(CHARGE, 20);
        builder.define(LIFE, 40);
        builder.define(SPIN, 0.0F);
    }

    /** Set all parameters at once and return this for chaining off the spawn. */
    public EntityVfx setup(int kind, int style, int color, float size, float length, int charge, int life, float spin) {
        this.entityData.set(KIND, kind);
        this.entityData.set(STYLE, style);
        this.entityData.set(COLOR, color);
        this.entityData.set(SIZE, size);
        this.entityData.set(LENGTH, length);
        // Charge and life are clamped to at least 1, so a zero or negative value still gives a
        // one-tick effect.
        this.entityData.set(CHARGE, Math.max(1, charge));
        this.entityData.set(LIFE, Math.max(1, life));
        this.entityData.set(SPIN, spin);
        return this;
    }

    public int getKind() { return this.entityData.get(KIND); }

    public int getStyle() { return this.entityData.get(STYLE); }

    public int getColor() { return this.entityData.get(COLOR); }

    public float getSize() { return this.entityData.get(SIZE); }

    public float getLength() { return this.entityData.get(LENGTH); }

    public int getCharge() { return this.entityData.get(CHARGE); }

    public int getLife() { return this.entityData.get(LIFE); }

    public float getSpin() { return this.entityData.get(SPIN); }

    /** Keep this effect alive for at least the given ticks from now; never shortens it. */
    public void extend(int extraTicks) {
        // Life is counted from spawn, so the target is the current age plus the extra ticks. At
        // age 30 with life 40, extend(20) gives 50, while extend(5) gives 35 and life stays 40.
        int total = this.tickCount + extraTicks;
        // Setting the synced value sends the longer life to clients as well.
        this.entityData.set(LIFE, Math.max(this.getLife(), total));
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards the effect; clients drop it when the server removes it.
        if (!this.level().isClientSide() && this.tickCount >= this.getLife()) {
            this.discard();
        }
    }

    // ---- a pure effect: not solid, not attackable, not pushed ----

    @Override
    public boolean isPickable() {
        // Not pickable, so crosshair and ray checks pass through it.
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Render only within 160 blocks.
        return distance < 160.0 * 160.0;
    }

    // ---- nothing to persist ----

    @Override
    protected void readAdditionalSaveData(ValueInput input) { }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { }
}
