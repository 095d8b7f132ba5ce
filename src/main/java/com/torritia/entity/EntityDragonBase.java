package com.torritia.entity;

import com.torritia.boss.BlackFrostFight;
import com.torritia.boss.BossLimits;
import com.torritia.boss.ThroneFight;
import com.torritia.citadel.animation.Animation;
import com.torritia.citadel.animation.IAnimatedEntity;
import com.torritia.entity.util.HomePosition;
import com.torritia.entity.util.ICustomMoveController;
import com.torritia.entity.util.IFlyingMount;
import com.torritia.item.IafItemRegistry;
import com.torritia.network.IafNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A dragon: grows with its age in days, walks, flies, breathes its element, can be tamed and
 * ridden, and leaves its body behind as a corpse when it dies. Each element is a subclass.
 * <p>
 * The server tick runs the wild brain of {@link DragonSmarts} (sky dragons, pillager and dread
 * mounts, virtual riders, staged specials) and, for the Black Frost, the boss rules of the
 * {@code boss} package. A fight sets {@link #fightLed} to steer the dragon itself.
 */
@SuppressWarnings("java:S2160")
public abstract class EntityDragonBase extends TamableAnimal implements IAnimatedEntity, ICustomMoveController, IFlyingMount {

	public static final Animation ANIMATION_BITE = Animation.create(35);
	public static final Animation ANIMATION_TAILWHACK = Animation.create(40);
	public static final Animation ANIMATION_WINGBLAST = Animation.create(50);
	public static final Animation ANIMATION_FIRECHARGE = Animation.create(25);
	public static final Animation ANIMATION_ROAR = Animation.create(40);
	private static final Animation[] ANIMATIONS = {NO_ANIMATION, ANIMATION_BITE, ANIMATION_TAILWHACK,
			ANIMATION_WINGBLAST, ANIMATION_FIRECHARGE, ANIMATION_ROAR};

	/** Days after which a dragon stops growing. */
	public static final int MAX_AGE = 125;
	/** Ticks per day of age. */
	private static final int DAY = 24000;

	/** Control-state bits, as {@link ICustomMoveController} sets them. */
	private static final int UP = 1, DOWN = 2, ATTACK = 4, STRIKE = 8, DISMOUNT = 16;

	private static final EntityDataAccessor<Integer> AGE_TICKS = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Boolean> MALE = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Integer> DREAD_LOOK = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> HOVERING = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> MODEL_DEAD = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Integer> DEATH_STAGE = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Boolean> BREATHING = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Float> DRAGON_PITCH = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Integer> VIRTUAL_RIDER = SynchedEntityData.defineId(EntityDragonBase.class, EntityDataSerializers.INT);

	public final DragonType dragonType;

	// --- steering by fights, structures and the wild brain ---
	/** A fight steers the dragon: its own targeting, resting and riders step aside. */
	public boolean fightLed;
	public boolean dreadMount;
	public boolean pillagerMount;
	public boolean eliteMount;
	public boolean berserk;
	public boolean walkingToRider;
	public boolean skyWanderer;
	public boolean waveDragon;
	/** Game time at which a sky or wave dragon leaves; 0 for no lifetime. */
	public long despawnAt;
	public @Nullable UUID revengePlayer;
	public long revengeUntil;
	public @Nullable HomePosition homePos;
	public boolean hasHomePosition;
	/** 0..20: how far the death pose has settled. */
	public float modelDeadProgress;
	public int calmTicks;
	public int specialCooldown;
	public int walkStuckTicks;
	public int flightStuckTicks;
	public int hopCooldown;
	public int stuckInBlocksTicks;
	public @Nullable Vec3 walkStuckFrom;
	public final FlightManager flightManager = new FlightManager();

	// --- the virtual rider (see DragonRiders) ---
	public float riderHealth;
	public @Nullable UUID riderCandidate;
	public long riderGiveUpUntil;
	public long riderSearchSince;
	public long riderProgressAt;
	public double riderBestDistance;
	public @Nullable EntityDragonRiderPart riderPart;
	/** Client: ticks of the rider's red flash, set by entity event 81. */
	public int riderHurtTime;

	public IafDragonAttacks.@Nullable Ground groundAttack;
	public IafDragonAttacks.@Nullable Air airAttack;

	private boolean agingDisabled;
	private int hunger;
	private int command;
	private byte controlState;
	private Animation animation = NO_ANIMATION;
	private int animationTick;
	private int attackCooldown;
	private int breathTicks;
	private int airborneTicks;
	/** Set once an idle flight has chosen to come down; cleared on touchdown or take-off. */
	private boolean landing;
	private int sizedDay = -1;
	private boolean legacyChecked;
	private final List<EntityMultipartPart> parts = new ArrayList<>();

	@SuppressWarnings("unchecked")
	protected EntityDragonBase(EntityType<?> type, Level level, DragonType dragonType) {
		super((EntityType<? extends TamableAnimal>) type, level);
		this.dragonType = dragonType;
		updateAttributes();
		randomizeAttacks();
	}

	/** Attributes of a hatchling; {@link #updateAttributes} grows them with age. */
	public static AttributeSupplier.Builder bakeAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 20D)
				.add(Attributes.MOVEMENT_SPEED, 0.25D)
				.add(Attributes.FLYING_SPEED, 0.4D)
				.add(Attributes.ATTACK_DAMAGE, 2D)
				.add(Attributes.ARMOR, 4D)
				.add(Attributes.FOLLOW_RANGE, 64D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(AGE_TICKS, 0);
		builder.define(VARIANT, 0);
		builder.define(MALE, false);
		builder.define(DREAD_LOOK, 0);
		builder.define(FLYING, false);
		builder.define(HOVERING, false);
		builder.define(MODEL_DEAD, false);
		builder.define(DEATH_STAGE, 0);
		builder.define(BREATHING, false);
		builder.define(DRAGON_PITCH, 0F);
		builder.define(VIRTUAL_RIDER, 0);
	}

	// ------------------------------------------------------------------
	// Age, size and looks
	// ------------------------------------------------------------------

	public int getAgeInDays() {
		return entityData.get(AGE_TICKS) / DAY;
	}

	public void setAgeInDays(int days) {
		entityData.set(AGE_TICKS, Math.max(0, days) * DAY);
		updateAttributes();
		refreshDimensions();
	}

	/** Ages the dragon by {@code days} at once. */
	public void growDragon(int days) {
		setAgeInDays(getAgeInDays() + days);
	}

	/** Stops (or resumes) the daily growth. */
	public void setAgingDisabled(boolean disabled) {
		agingDisabled = disabled;
	}

	/** 1..5: hatchling, juvenile, young, adult, elder — one stage per 25 days. */
	public int getDragonStage() {
		return Mth.clamp(getAgeInDays() / 25 + 1, 1, 5);
	}

	/** Body length in blocks: 1 for a hatchling, 21 at {@link #MAX_AGE} days. */
	public float getRenderSize() {
		return 1F + 0.16F * Math.min(getAgeInDays(), MAX_AGE);
	}

	/** Model scale: a fifth of the body length. */
	public float getDragonScale() {
		return getRenderSize() * 0.2F;
	}

	@Override
	public boolean isBaby() {
		return getDragonStage() == 1;
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		float size = getRenderSize();
		return EntityDimensions.scalable(size * 0.45F, size * 0.4F);
	}

	/** Health, damage, armour and speed follow the age. */
	private void updateAttributes() {
		float grown = Math.min(getAgeInDays(), MAX_AGE) / (float) MAX_AGE;
		setBase(Attributes.MAX_HEALTH, 20D + 480D * grown);
		setBase(Attributes.ATTACK_DAMAGE, 2D + 22D * grown);
		setBase(Attributes.ARMOR, 4D + 16D * grown);
		setBase(Attributes.MOVEMENT_SPEED, 0.25D + 0.1D * grown);
		if (getHealth() > getMaxHealth()) {
			setHealth(getMaxHealth());
		}
	}

	private void setBase(Holder<Attribute> attribute, double value) {
		AttributeInstance instance = getAttribute(attribute);
		if (instance != null) {
			instance.setBaseValue(value);
		}
	}

	public boolean isMale() {
		return entityData.get(MALE);
	}

	public void setGender(boolean male) {
		entityData.set(MALE, male);
	}

	/** Females lay the eggs of a nest. */
	public boolean laysEggs() {
		return !isMale();
	}

	/** The colour, 0..3 within the element. */
	public int getVariant() {
		return entityData.get(VARIANT);
	}

	public void setVariant(int variant) {
		entityData.set(VARIANT, Math.floorMod(variant, 4));
	}

	/** 0 plain, 1 bone (dread) look, 2 the Black Frost. */
	public int getDreadLook() {
		return entityData.get(DREAD_LOOK);
	}

	public void setDreadLook(int look) {
		entityData.set(DREAD_LOOK, look);
	}

	public boolean isBlackFrost() {
		return getDreadLook() == 2;
	}

	public void setHunger(int hunger) {
		this.hunger = Mth.clamp(hunger, 0, 100);
	}

	/** An egg of this dragon's element and colour, not yet added to the level. */
	public EntityDragonEgg createEgg(EntityDragonBase mother) {
		EntityDragonEgg egg = new EntityDragonEgg(IafEntityRegistry.DRAGON_EGG, mother.level());
		egg.setDragonType(mother.dragonType);
		egg.setVariant(mother.getVariant());
		return egg;
	}

	// ------------------------------------------------------------------
	// Death: the body stays as a corpse
	// ------------------------------------------------------------------

	public boolean isModelDead() {
		return entityData.get(MODEL_DEAD);
	}

	/** A dead body lying in the world: no AI, no targets, only harvested. */
	public void setModelDead(boolean dead) {
		entityData.set(MODEL_DEAD, dead);
		setNoAi(dead);
		if (dead) {
			setTarget(null);
			setFlying(false);
			setHovering(false);
			setBreathingFire(false);
		} else {
			modelDeadProgress = 0F;
		}
	}

	/** How far the corpse has been harvested; a bare skeleton at {@link #maxDeathStage}. */
	public int getDeathStage() {
		return entityData.get(DEATH_STAGE);
	}

	public void setDeathStage(int stage) {
		entityData.set(DEATH_STAGE, Math.max(0, stage));
	}

	private int maxDeathStage() {
		return getAgeInDays() / 5 / 2;
	}

	@Override
	public void die(DamageSource source) {
		if (level() instanceof ServerLevel level) {
			DragonRiders.onDragonDeath(this, level);
			PillagerDragons.dropArmor(this, level);
		}
		super.die(source);
	}

	/** Instead of vanishing, the dead dragon becomes a corpse with its health back. */
	@Override
	protected void tickDeath() {
		if (!level().isClientSide()) {
			setModelDead(true);
			setHealth(getMaxHealth());
		}
	}

	// ------------------------------------------------------------------
	// Commands, sitting and sleep
	// ------------------------------------------------------------------

	/** 0 stand and wander, 1 sit. */
	public void setCommand(int command) {
		this.command = command;
		setOrderedToSit(command == 1);
		if (command == 1) {
			getNavigation().stop();
		}
	}

	/** A dragon in its sitting pose is asleep. */
	@Override
	public boolean isSleeping() {
		return isInSittingPose();
	}

	/** Wild dragons sleep through the night; a dragon that never sleeps returns true. */
	public boolean isTimeToWake() {
		return !level().isDarkOutside();
	}

	/** A sleeping wild dragon wakes when a player comes close, and turns on them. */
	public void updateCheckPlayer() {
		if (!isSleeping() || isTame()) {
			return;
		}
		Player near = level().getNearestPlayer(this, 6D + getRenderSize() * 0.5D);
		if (near != null && !near.isCreative() && !near.isSpectator()) {
			setInSittingPose(false);
			setTarget(near);
			roar();
		}
	}

	private void updateSleep() {
		if (isSleeping()) {
			if (tickCount % 20 == 0) {
				updateCheckPlayer();
			}
			// Morning or a foe wakes it; the random delay keeps a nest from waking at once.
			if (getTarget() != null || isTimeToWake() && getRandom().nextInt(200) == 0) {
				setInSittingPose(false);
			}
			return;
		}
		// Tame dragons only sleep where they were told to sit.
		boolean mayRest = !isTame() || isOrderedToSit();
		if (mayRest && !isTimeToWake() && onGround() && !isAirborne() && getTarget() == null && !isVehicle()
				&& getRandom().nextInt(400) == 0) {
			getNavigation().stop();
			setInSittingPose(true);
		}
	}

	/** Whether it can walk off: not sitting, asleep, dead or switched off. */
	public boolean canMove() {
		return !isOrderedToSit() && !isSleeping() && !isModelDead() && !isNoAi();
	}

	// ------------------------------------------------------------------
	// Flight
	// ------------------------------------------------------------------

	public boolean isFlying() {
		return entityData.get(FLYING);
	}

	public void setFlying(boolean flying) {
		entityData.set(FLYING, flying);
	}

	public boolean isHovering() {
		return entityData.get(HOVERING);
	}

	public void setHovering(boolean hovering) {
		entityData.set(HOVERING, hovering);
	}

	private boolean isAirborne() {
		return isFlying() || isHovering();
	}

	/** Body pitch in flight, degrees. */
	public float getDragonPitch() {
		return entityData.get(DRAGON_PITCH);
	}

	public void setDragonPitch(float pitch) {
		entityData.set(DRAGON_PITCH, pitch);
	}

	/** Where a wild flight is headed; {@link DragonSmarts} re-aims it when the dragon is stuck. */
	public static final class FlightManager {
		private @Nullable Vec3 target;

		public void setFlightTarget(@Nullable Vec3 target) {
			this.target = target;
		}

		public @Nullable Vec3 getFlightTarget() {
			return target;
		}
	}

	private void takeOff() {
		setInSittingPose(false);
		setHovering(true);
		setDeltaMovement(getDeltaMovement().add(0D, 0.6D, 0D));
		playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.5F, 0.8F);
		airborneTicks = 0;
		landing = false;
	}

	/** Airborne dragons drop until they touch ground, then walk again. */
	private void land() {
		if (onGround()) {
			setFlying(false);
			setHovering(false);
			flightManager.setFlightTarget(null);
		} else {
			setDeltaMovement(getDeltaMovement().multiply(0.8D, 0D, 0.8D).add(0D, -0.35D, 0D));
		}
	}

	private boolean mayFly() {
		return getDragonStage() >= 2 && PillagerDragons.mayTakeOff(this) && DragonSmarts.roomToFly(this);
	}

	/** Flies toward {@code goal}, turning at most 10 degrees a tick. */
	private void flyTowards(Vec3 goal, double pace) {
		Vec3 to = goal.subtract(position());
		face(goal, 10F);
		if (to.lengthSqr() < 1D) {
			setDeltaMovement(getDeltaMovement().scale(0.8D));
			return;
		}
		double speed = getAttributeValue(Attributes.FLYING_SPEED) * pace * (isHovering() ? 0.5D : 1.2D);
		Vec3 want = to.normalize().scale(speed);
		setDeltaMovement(getDeltaMovement().scale(0.8D).add(want.scale(0.2D)));
		double flat = Math.sqrt(to.x * to.x + to.z * to.z);
		setDragonPitch((float) Mth.clamp(-Math.toDegrees(Math.atan2(to.y, Math.max(0.1D, flat))), -30D, 30D));
	}

	/** A spot to wander to in the air: around home when it has one, else around itself. */
	private Vec3 wanderInAir() {
		BlockPos around = hasHomePosition && homePos != null ? getHomePosition() : blockPosition();
		double angle = getRandom().nextDouble() * Math.PI * 2D;
		double radius = 16D + getRandom().nextDouble() * 32D;
		int x = Mth.floor(around.getX() + Math.cos(angle) * radius);
		int z = Mth.floor(around.getZ() + Math.sin(angle) * radius);
		int ground = level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
		return new Vec3(x + 0.5D, ground + 20 + getRandom().nextInt(16), z + 0.5D);
	}

	private void face(Vec3 at, float maxTurn) {
		float want = (float) Math.toDegrees(Math.atan2(-(at.x - getX()), at.z - getZ()));
		float yaw = Mth.approachDegrees(getYRot(), want, maxTurn);
		setYRot(yaw);
		yBodyRot = yaw;
		yHeadRot = yaw;
	}

	// ------------------------------------------------------------------
	// Head, rider seat and line of sight
	// ------------------------------------------------------------------

	/** The mouth: ahead of the body at head height, lower in flight. */
	public Vec3 getHeadPosition() {
		float size = getRenderSize();
		double yaw = Math.toRadians(yBodyRot);
		double ahead = size * (isAirborne() ? 0.55D : 0.45D);
		double up = getBbHeight() * (isAirborne() ? 0.55D : 0.85D) - Math.sin(Math.toRadians(getDragonPitch())) * ahead;
		return new Vec3(getX() - Math.sin(yaw) * ahead, getY() + up, getZ() + Math.cos(yaw) * ahead);
	}

	/** The back, between the wings, where a rider sits. */
	public Vec3 getRiderPosition() {
		double yaw = Math.toRadians(yBodyRot);
		double ahead = getRenderSize() * 0.05D;
		return new Vec3(getX() - Math.sin(yaw) * ahead, getY() + getBbHeight() * 0.7D, getZ() + Math.cos(yaw) * ahead);
	}

	/** Whether {@code entity} rides this dragon as a mob rider (not a player). */
	public boolean carriesRider(Entity entity) {
		return entity.getVehicle() == this && entity instanceof Mob;
	}

	/** The player steering this dragon, if any. */
	public @Nullable Player getRidingPlayer() {
		return getFirstPassenger() instanceof Player player ? player : null;
	}

	/** Only a riding player steers: a riding queen or pillager never takes the reins. */
	@Override
	public @Nullable LivingEntity getControllingPassenger() {
		return getRidingPlayer();
	}

	/** Whether a block lies between the mouth and {@code target}. */
	public boolean isTargetBlocked(Vec3 target) {
		return level().clip(new ClipContext(getHeadPosition(), target, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, this)).getType() != HitResult.Type.MISS;
	}

	public BlockPos getHomePosition() {
		return homePos != null ? homePos.position() : blockPosition();
	}

	/**
	 * Whether {@code other} is on this dragon's side: its team, its owner, dragons of the same
	 * owner or the same mount band, the raiders it serves and, for dread mounts, the Dread.
	 */
	public boolean alliedWith(Entity other) {
		if (other == this || isAlliedTo(other)) {
			return true;
		}
		if (isTame() && other instanceof LivingEntity living && isOwnedBy(living)) {
			return true;
		}
		if (other instanceof EntityDragonBase dragon) {
			if (isTame() && dragon.isTame() && getOwnerReference() != null && dragon.getOwnerReference() != null) {
				return getOwnerReference().getUUID().equals(dragon.getOwnerReference().getUUID());
			}
			return pillagerMount && dragon.pillagerMount || dreadMount && dragon.dreadMount;
		}
		return pillagerMount && other instanceof Raider || dreadMount && other instanceof EntityDreadMob;
	}

	// ------------------------------------------------------------------
	// The virtual rider
	// ------------------------------------------------------------------

	/** 0 none, 1 pillager, 2 warlord, 3 knight (see {@link DragonRiders}). */
	public int getVirtualRider() {
		return entityData.get(VIRTUAL_RIDER);
	}

	public void setVirtualRider(int kind) {
		entityData.set(VIRTUAL_RIDER, kind);
	}

	@Override
	public void handleEntityEvent(byte id) {
		if (id == DragonRiders.EVENT_RIDER_HURT) {
			riderHurtTime = 10;
		} else {
			super.handleEntityEvent(id);
		}
	}

	// ------------------------------------------------------------------
	// Attacks
	// ------------------------------------------------------------------

	/** Picks the next ground and air attack; a rider aboard reshapes the choice. */
	public void randomizeAttacks() {
		IafDragonAttacks.Ground[] ground = IafDragonAttacks.Ground.values();
		IafDragonAttacks.Air[] air = IafDragonAttacks.Air.values();
		groundAttack = ground[getRandom().nextInt(ground.length)];
		airAttack = air[getRandom().nextInt(air.length)];
		DragonRiders.shapeAttacks(this);
	}

	public boolean isBreathingFire() {
		return entityData.get(BREATHING);
	}

	public void setBreathingFire(boolean breathing) {
		entityData.set(BREATHING, breathing);
	}

	/** Blocks the breath reaches. */
	protected double breathRange() {
		return 6D + getRenderSize();
	}

	/** Damage of one breath hit (every fourth tick). */
	protected float breathDamage() {
		return 2F + getDragonStage() * 1.5F;
	}

	/** The element's particle along the breath. */
	protected abstract ParticleOptions breathParticle();

	/** What the breath does to one victim. */
	protected abstract void breathHit(ServerLevel level, LivingEntity victim, float damage);

	/** Called on every breath tick with the point the breath is aimed at. */
	protected void onBreath(ServerLevel level, Vec3 aim) {
	}

	/** Called when the dragon stops breathing. */
	protected void onBreathEnd() {
	}

	private void startBreath(int ticks) {
		if (breathTicks <= 0) {
			setBreathingFire(true);
		}
		breathTicks = Math.max(breathTicks, ticks);
	}

	private void tickBreath(ServerLevel level) {
		if (breathTicks <= 0) {
			return;
		}
		// A fight that takes over, or death, ends the dragon's own breath; a fight sets its own.
		if (fightLed || isModelDead()) {
			breathTicks = 0;
			onBreathEnd();
			return;
		}
		Player rider = getRidingPlayer();
		LivingEntity target = getTarget();
		Vec3 mouth = getHeadPosition();
		Vec3 aim;
		if (rider != null) {
			aim = mouth.add(rider.getViewVector(1F).scale(breathRange()));
		} else if (target != null) {
			aim = target.position().add(0D, target.getBbHeight() * 0.5D, 0D);
			face(aim, 15F);
		} else {
			aim = mouth.add(Vec3.directionFromRotation(getDragonPitch(), yBodyRot).scale(breathRange()));
		}
		breathe(level, mouth, aim);
		if (--breathTicks <= 0) {
			setBreathingFire(false);
			onBreathEnd();
			if (rider == null) {
				randomizeAttacks();
			}
		}
	}

	/** One tick of breath from {@code mouth} toward {@code aim}: particles, then hits in the cone. */
	private void breathe(ServerLevel level, Vec3 mouth, Vec3 aim) {
		Vec3 dir = aim.subtract(mouth).normalize();
		double range = breathRange();
		for (int i = 0; i < 6; i++) {
			Vec3 spread = dir.add((getRandom().nextDouble() - 0.5D) * 0.2D, (getRandom().nextDouble() - 0.5D) * 0.2D,
					(getRandom().nextDouble() - 0.5D) * 0.2D);
			level.sendParticles(breathParticle(), mouth.x, mouth.y, mouth.z, 0, spread.x, spread.y, spread.z, 0.8D);
		}
		onBreath(level, aim);
		if (tickCount % 4 != 0) {
			return;
		}
		Entity rider = getFirstPassenger();
		AABB reach = new AABB(mouth, mouth.add(dir.scale(range))).inflate(2D + range * 0.25D);
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, reach, e -> isFoe(e, rider))) {
			Vec3 rel = victim.position().add(0D, victim.getBbHeight() * 0.5D, 0D).subtract(mouth);
			double along = rel.dot(dir);
			// The cone widens by a quarter block per block of reach; blocks between the mouth and the foe stop it.
			if (along < 0D || along > range || rel.subtract(dir.scale(along)).length() > 1D + along * 0.25D
					|| isTargetBlocked(mouth.add(rel))) {
				continue;
			}
			breathHit(level, victim, breathDamage());
		}
	}

	/** Whether a breath or sweep hits {@code e}: a living foe that is not this dragon or its rider. */
	private boolean isFoe(LivingEntity e, @Nullable Entity rider) {
		return e != this && e != rider && e.isAlive() && !alliedWith(e)
				&& !(e instanceof Player p && (p.isCreative() || p.isSpectator()));
	}

	private float reach(LivingEntity target) {
		return getBbWidth() / 2F + target.getBbWidth() / 2F + 1.5F + getRenderSize() * 0.1F;
	}

	/** The chosen ground attack on a target within reach. */
	private void meleeAttack(ServerLevel level, LivingEntity target) {
		IafDragonAttacks.Ground attack = groundAttack != null ? groundAttack : IafDragonAttacks.Ground.BITE;
		switch (attack) {
			case TAIL_WHIP -> {
				setAnimation(ANIMATION_TAILWHACK);
				sweep(level, reach(target), 0.8F, 1.0D);
			}
			case WING_BLAST -> {
				setAnimation(ANIMATION_WINGBLAST);
				playSound(SoundEvents.ENDER_DRAGON_FLAP, 2F, 0.7F);
				sweep(level, reach(target) * 1.5F, 0.6F, 1.6D);
			}
			case FIRE -> startBreath(40 + getRandom().nextInt(20));
			default -> {
				setAnimation(ANIMATION_BITE);
				doHurtTarget(level, target);
			}
		}
		attackCooldown = 20 + getRandom().nextInt(20);
		randomizeAttacks();
	}

	/** Hits and throws back everything hostile within {@code radius}. */
	private void sweep(ServerLevel level, float radius, float share, double throwBack) {
		float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * share;
		Entity rider = getFirstPassenger();
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
				e -> isFoe(e, rider))) {
			if (victim.hurtServer(level, level.damageSources().mobAttack(this), damage)) {
				Vec3 away = victim.position().subtract(position()).multiply(1D, 0D, 1D);
				if (away.lengthSqr() > 1.0E-4D) {
					away = away.normalize().scale(throwBack);
					victim.push(away.x, 0.4D, away.z);
				}
			}
		}
	}

	public void roar() {
		setAnimation(ANIMATION_ROAR);
		playSound(SoundEvents.ENDER_DRAGON_GROWL, 2F + getRenderSize() * 0.1F, 1.4F - getDragonStage() * 0.15F);
	}

	// ------------------------------------------------------------------
	// Ticking
	// ------------------------------------------------------------------

	@Override
	public void tick() {
		super.tick();
		int day = getAgeInDays();
		if (day != sizedDay) {
			sizedDay = day;
			refreshDimensions();
		}
		if (animation != NO_ANIMATION && ++animationTick >= animation.getDuration()) {
			animation = NO_ANIMATION;
			animationTick = 0;
		}
		if (isModelDead()) {
			modelDeadProgress = Math.min(20F, modelDeadProgress + 1F);
		}
		setNoGravity(isAirborne());
		if (!(level() instanceof ServerLevel level)) {
			if (riderHurtTime > 0) {
				riderHurtTime--;
			}
			return;
		}
		if (!legacyChecked && tickCount >= 40) {
			legacyChecked = true;
			if (legacyFrost(level)) {
				EntityBlackFrostGuard.takeOver(level, this);
				return;
			}
		}
		if (!agingDisabled && !isModelDead()) {
			entityData.set(AGE_TICKS, entityData.get(AGE_TICKS) + 1);
			if (entityData.get(AGE_TICKS) % DAY == 0) {
				updateAttributes();
			}
		}
		DragonSmarts.tick(this);
		if (isBlackFrost() && !isOrderedToSit()) {
			DreadDragons.bar(this, level);
		}
		tickParts(level);
		tickRider();
		tickBreath(level);
	}

	/**
	 * A Black Frost of an old world, before guards existed: a plain ice dragon lying by Cryona's
	 * throne outside the realm, with no queen on its back.
	 */
	private boolean legacyFrost(ServerLevel level) {
		if (!isBlackFrost() || this instanceof EntityBlackFrostGuard || ThroneFight.inRealm(this)
				|| getFirstPassenger() instanceof EntityDreadQueen) {
			return false;
		}
		AABB near = getBoundingBox().inflate(48D);
		return !level.getEntitiesOfClass(EntityCryonaAsleep.class, near).isEmpty()
				|| !level.getEntitiesOfClass(EntityDreadQueen.class, near).isEmpty();
	}

	/** Keeps the head and tail hitboxes in place; a living Black Frost shoves away what they touch. */
	private void tickParts(ServerLevel level) {
		if (parts.isEmpty() || parts.stream().anyMatch(Entity::isRemoved)) {
			for (EntityMultipartPart old : parts) {
				old.discard();
			}
			parts.clear();
			for (int i = 0; i < 2; i++) {
				EntityMultipartPart part = new EntityMultipartPart(IafEntityRegistry.DRAGON_MULTIPART, this, 1F, 1F);
				parts.add(part);
				level.addFreshEntity(part);
			}
		}
		float size = getRenderSize();
		double yaw = Math.toRadians(yBodyRot);
		double sin = -Math.sin(yaw);
		double cos = Math.cos(yaw);
		Vec3 head = getHeadPosition();
		parts.get(0).setSize(size * 0.25F, size * 0.25F);
		parts.get(0).follow(head.subtract(0D, size * 0.125D, 0D));
		parts.get(1).setSize(size * 0.3F, size * 0.2F);
		parts.get(1).follow(new Vec3(getX() - sin * size * 0.55D, getY(), getZ() - cos * size * 0.55D));
		if (BossLimits.immovable(this)) {
			BossLimits.pushAway(this, this);
			for (EntityMultipartPart part : parts) {
				BossLimits.pushAway(this, part);
			}
		}
	}

	@Override
	public void remove(Entity.RemovalReason reason) {
		super.remove(reason);
		for (EntityMultipartPart part : parts) {
			part.discard();
		}
		parts.clear();
	}

	/** Server side of a player's reins: bite, breath and getting off. */
	private void tickRider() {
		Player rider = getRidingPlayer();
		if (rider == null) {
			controlState = 0;
			return;
		}
		if ((controlState & STRIKE) != 0) {
			startBreath(2);
		}
		if ((controlState & ATTACK) != 0 && attackCooldown <= 0 && level() instanceof ServerLevel level) {
			Vec3 mouth = getHeadPosition();
			LivingEntity prey = null;
			double best = Double.MAX_VALUE;
			for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(mouth, mouth).inflate(2D + getRenderSize() * 0.15D),
					e -> e != this && e != rider && e.isAlive() && !alliedWith(e))) {
				double d = e.distanceToSqr(mouth);
				if (d < best) {
					best = d;
					prey = e;
				}
			}
			setAnimation(ANIMATION_BITE);
			if (prey != null) {
				doHurtTarget(level, prey);
			}
			attackCooldown = 15;
		}
		if ((controlState & DISMOUNT) != 0 && IFlyingMount.canDismount(this)) {
			rider.stopRiding();
		}
	}

	/** Steering by the riding player: the dragon faces the rider's way, jump climbs, descend sinks. */
	@Override
	protected void tickRidden(Player player, Vec3 travelVector) {
		super.tickRidden(player, travelVector);
		setYRot(player.getYRot());
		yBodyRot = getYRot();
		yHeadRot = getYRot();
		setXRot(player.getXRot() * 0.5F);
		if ((controlState & UP) != 0 && !isAirborne() && getDragonStage() >= 3) {
			takeOff();
			setFlying(true);
			setHovering(false);
		}
		if (isAirborne() && (controlState & DOWN) != 0 && onGround()) {
			setFlying(false);
			setHovering(false);
		}
	}

	@Override
	protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
		double vertical = !isAirborne() ? 0D : (controlState & UP) != 0 ? 0.5D : (controlState & DOWN) != 0 ? -0.5D : 0D;
		return new Vec3(player.xxa * 0.5F, vertical, player.zza);
	}

	@Override
	protected float getRiddenSpeed(Player player) {
		return (float) getAttributeValue(isAirborne() ? Attributes.FLYING_SPEED : Attributes.MOVEMENT_SPEED);
	}

	@Override
	public byte getControlState() {
		return controlState;
	}

	@Override
	public void setControlState(byte state) {
		controlState = state;
	}

	/** The dragon's own brain when no fight leads it and no player rides it. */
	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		if (attackCooldown > 0) {
			attackCooldown--;
		}
		if (isModelDead() || fightLed || getRidingPlayer() != null) {
			return;
		}
		updateSleep();
		if (isSleeping()) {
			getNavigation().stop();
			return;
		}
		if (isOrderedToSit()) {
			getNavigation().stop();
			if (isAirborne()) {
				land();
			}
			return;
		}
		LivingEntity target = getTarget();
		if (target != null && (!target.isAlive() || alliedWith(target)
				|| target instanceof Player p && (p.isCreative() || p.isSpectator()))) {
			setTarget(null);
			target = null;
		}
		if (isAirborne()) {
			airborneTicks++;
			if (target != null) {
				airAttack(level, target);
			} else {
				flyIdle();
			}
			return;
		}
		landing = false;
		if (target != null) {
			groundFight(level, target);
		} else {
			walkIdle();
		}
	}

	private void groundFight(ServerLevel level, LivingEntity target) {
		double distance = distanceTo(target);
		if (distance > 24D && mayFly()) {
			takeOff();
			return;
		}
		if (groundAttack == IafDragonAttacks.Ground.FIRE && distance < breathRange() && hasLineOfSight(target) && !isTargetBlocked(target.getEyePosition())) {
			getNavigation().stop();
			face(target.position(), 15F);
			if (attackCooldown <= 0) {
				meleeAttack(level, target);
			}
			return;
		}
		if (tickCount % 10 == 0) {
			getNavigation().moveTo(target, 1.0D);
		}
		if (distance <= reach(target) && attackCooldown <= 0 && hasLineOfSight(target)) {
			face(target.position(), 30F);
			meleeAttack(level, target);
		}
	}

	private void airAttack(ServerLevel level, LivingEntity target) {
		setHovering(false);
		setFlying(true);
		IafDragonAttacks.Air attack = airAttack != null ? airAttack : IafDragonAttacks.Air.TACKLE;
		double distance = distanceTo(target);
		switch (attack) {
			case TACKLE -> {
				flyTowards(target.position().add(0D, target.getBbHeight() * 0.5D, 0D), 1.4D);
				if (distance <= reach(target) + 1D && attackCooldown <= 0 && hasLineOfSight(target)) {
					setAnimation(ANIMATION_BITE);
					doHurtTarget(level, target);
					attackCooldown = 40;
					flightManager.setFlightTarget(position().add(0D, 10D, 0D));
					randomizeAttacks();
				}
			}
			case SCORCH_STREAM, HOVER_BLAST -> {
				// A stream passes over the target; a blast holds off at a distance.
				double off = attack == IafDragonAttacks.Air.HOVER_BLAST ? 12D : 0D;
				Vec3 from = position().subtract(target.position()).multiply(1D, 0D, 1D);
				Vec3 side = from.lengthSqr() < 1.0E-4D ? Vec3.ZERO : from.normalize().scale(off);
				flyTowards(target.position().add(side).add(0D, 8D, 0D), 1.0D);
				if (distance < breathRange() && attackCooldown <= 0) {
					startBreath(30 + getRandom().nextInt(20));
					attackCooldown = breathTicks + 30;
				}
			}
		}
	}

	/** Wild flight without a target: roam, and land after a while unless it lives in the sky. */
	private void flyIdle() {
		boolean skyBound = skyWanderer || waveDragon;
		if (!skyBound && (landing || airborneTicks > 600 && getRandom().nextInt(200) == 0 || !PillagerDragons.mayTakeOff(this))) {
			landing = true;
			land();
			if (!isAirborne()) {
				airborneTicks = 0;
				landing = false;
			}
			return;
		}
		Vec3 goal = flightManager.getFlightTarget();
		if (goal == null || goal.distanceToSqr(position()) < 9D) {
			goal = wanderInAir();
			flightManager.setFlightTarget(goal);
		}
		setFlying(true);
		setHovering(false);
		flyTowards(goal, 1.0D);
	}

	/** Idle on foot: follow the owner, return home, stroll, or sometimes take off. */
	private void walkIdle() {
		if (isTame()) {
			LivingEntity owner = getOwner();
			if (owner != null && distanceToSqr(owner) > 14D * 14D && tickCount % 10 == 0) {
				getNavigation().moveTo(owner, 1.2D);
			}
			return;
		}
		if (hasHomePosition && homePos != null && tickCount % 40 == 0) {
			BlockPos home = getHomePosition();
			if (distanceToSqr(Vec3.atCenterOf(home)) > 40D * 40D) {
				getNavigation().moveTo(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D, 1.0D);
				return;
			}
		}
		if (getNavigation().isDone() && getRandom().nextInt(120) == 0) {
			int x = Mth.floor(getX()) + getRandom().nextInt(21) - 10;
			int z = Mth.floor(getZ()) + getRandom().nextInt(21) - 10;
			int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			getNavigation().moveTo(x + 0.5D, y, z + 0.5D, 0.8D);
		}
		if (!hasHomePosition && getRandom().nextInt(1500) == 0 && mayFly()) {
			takeOff();
		}
	}

	// ------------------------------------------------------------------
	// Animations
	// ------------------------------------------------------------------

	@Override
	public int getAnimationTick() {
		return animationTick;
	}

	@Override
	public void setAnimationTick(int tick) {
		animationTick = tick;
	}

	@Override
	public Animation getAnimation() {
		return animation;
	}

	/** Plays {@code animation} from its start, on the server also for everyone watching. */
	@Override
	public void setAnimation(Animation animation) {
		this.animation = animation;
		animationTick = 0;
		// sendAnimation does nothing on the client.
		for (int i = 0; i < ANIMATIONS.length; i++) {
			if (ANIMATIONS[i] == animation) {
				IafNetwork.sendAnimation(this, i);
			}
		}
	}

	@Override
	public Animation[] getAnimations() {
		return ANIMATIONS;
	}

	// ------------------------------------------------------------------
	// Damage and pushing
	// ------------------------------------------------------------------

	/**
	 * A corpse only gives up its bones; the Black Frost takes less while its rider channels and
	 * never loses more than {@link BossLimits#SHARE} of its health per window, except to /kill
	 * and the void.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isModelDead()) {
			if (BossLimits.unlimited(source)) {
				discard();
				return true;
			}
			if (source.getEntity() instanceof Player && getDeathStage() < maxDeathStage()) {
				setDeathStage(getDeathStage() + 1);
				spawnAtLocation(level, new ItemStack(IafItemRegistry.DRAGON_BONE), 1F);
			}
			return false;
		}
		if (isBlackFrost() && !BossLimits.unlimited(source)) {
			amount = BossLimits.allow(this, BlackFrostFight.damageTaken(this, amount), level.getGameTime());
		}
		boolean hurt = super.hurtServer(level, source, amount);
		if (hurt && isSleeping()) {
			setInSittingPose(false);
		}
		return hurt;
	}

	@Override
	public boolean isPushable() {
		return !BossLimits.immovable(this) && !isModelDead() && super.isPushable();
	}

	@Override
	public void push(double x, double y, double z) {
		if (!BossLimits.immovable(this)) {
			super.push(x, y, z);
		}
	}

	@Override
	public boolean canBeSeenAsEnemy() {
		return !isModelDead() && super.canBeSeenAsEnemy();
	}

	/** Dragons are not lost by distance: sky and wave dragons leave at {@link #despawnAt}. */
	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	// ------------------------------------------------------------------
	// Taming, feeding and riding
	// ------------------------------------------------------------------

	/** Dragons are not bred with food: they lay eggs. */
	@Override
	public boolean isFood(ItemStack stack) {
		return false;
	}

	@Override
	public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
		// Dragons lay eggs instead.
		return null;
	}

	/** The owner sneaks to toggle sitting, and climbs on from the young stage. */
	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		if (isModelDead() || !isTame() || !isOwnedBy(player)) {
			return super.mobInteract(player, hand);
		}
		if (!held.isEmpty()) {
			return super.mobInteract(player, hand);
		}
		if (player.isShiftKeyDown()) {
			if (!level().isClientSide()) {
				setCommand(isOrderedToSit() ? 0 : 1);
			}
			return InteractionResult.SUCCESS;
		}
		if (getDragonStage() >= 3 && !isVehicle()) {
			if (!level().isClientSide()) {
				setCommand(0);
				setInSittingPose(false);
				player.startRiding(this, false, true);
			}
			return InteractionResult.SUCCESS;
		}
		return super.mobInteract(player, hand);
	}

	// ------------------------------------------------------------------
	// Saving
	// ------------------------------------------------------------------

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putInt("AgeTicks", entityData.get(AGE_TICKS));
		output.putBoolean("AgingDisabled", agingDisabled);
		output.putBoolean("Male", isMale());
		output.putInt("Variant", getVariant());
		output.putInt("Hunger", hunger);
		output.putInt("DreadLook", getDreadLook());
		output.putInt("Command", command);
		output.putBoolean("ModelDead", isModelDead());
		output.putInt("DeathStage", getDeathStage());
		output.putBoolean("Flying", isFlying());
		output.putBoolean("Hovering", isHovering());
		output.putInt("VirtualRider", getVirtualRider());
		output.putFloat("RiderHealth", riderHealth);
		output.putBoolean("DreadMount", dreadMount);
		output.putBoolean("PillagerMount", pillagerMount);
		output.putBoolean("EliteMount", eliteMount);
		output.putBoolean("SkyWanderer", skyWanderer);
		output.putBoolean("WaveDragon", waveDragon);
		output.putLong("DespawnAt", despawnAt);
		if (revengePlayer != null) {
			output.putString("RevengePlayer", revengePlayer.toString());
			output.putLong("RevengeUntil", revengeUntil);
		}
		output.putBoolean("HasHome", hasHomePosition);
		if (homePos != null) {
			output.putLong("Home", homePos.position().asLong());
			output.putString("HomeDimension", homePos.dimension().identifier().toString());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		entityData.set(AGE_TICKS, input.getIntOr("AgeTicks", 0));
		agingDisabled = input.getBooleanOr("AgingDisabled", false);
		setGender(input.getBooleanOr("Male", false));
		setVariant(input.getIntOr("Variant", 0));
		hunger = input.getIntOr("Hunger", 50);
		setDreadLook(input.getIntOr("DreadLook", 0));
		setCommand(input.getIntOr("Command", 0));
		setDeathStage(input.getIntOr("DeathStage", 0));
		setFlying(input.getBooleanOr("Flying", false));
		setHovering(input.getBooleanOr("Hovering", false));
		setVirtualRider(input.getIntOr("VirtualRider", 0));
		riderHealth = input.getFloatOr("RiderHealth", 0F);
		dreadMount = input.getBooleanOr("DreadMount", false);
		pillagerMount = input.getBooleanOr("PillagerMount", false);
		eliteMount = input.getBooleanOr("EliteMount", false);
		skyWanderer = input.getBooleanOr("SkyWanderer", false);
		waveDragon = input.getBooleanOr("WaveDragon", false);
		despawnAt = input.getLongOr("DespawnAt", 0L);
		String revenge = input.getStringOr("RevengePlayer", "");
		revengePlayer = revenge.isEmpty() ? null : UUID.fromString(revenge);
		revengeUntil = input.getLongOr("RevengeUntil", 0L);
		hasHomePosition = input.getBooleanOr("HasHome", false);
		long home = input.getLongOr("Home", Long.MIN_VALUE);
		String dimension = input.getStringOr("HomeDimension", "");
		homePos = home == Long.MIN_VALUE || dimension.isEmpty() ? null
				: new HomePosition(BlockPos.of(home), ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)));
		// Set last: a corpse's AI stays off whatever else was read.
		if (input.getBooleanOr("ModelDead", false)) {
			setModelDead(true);
			modelDeadProgress = 20F;
		}
		updateAttributes();
		randomizeAttacks();
	}
}
