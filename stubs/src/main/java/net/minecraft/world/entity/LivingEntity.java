// Stand-in for Minecraft's LivingEntity (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.InteractionHand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.Holder;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.EnumMap;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ItemOwner {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public void heal(float amount) {
        float health = getHealth();
        if (health > 0.0F) setHealth(health + amount);
    }

    /** A totem of undying in either hand saves the entity from death: it is used up, health is 1, effects give way to the totem's. */
    private boolean checkTotemDeathProtection(DamageSource source) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.is(net.minecraft.world.item.Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                setHealth(1.0F);
                removeAllEffects();
                addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.REGENERATION, 900, 1));
                addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 100, 1));
                addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.FIRE_RESISTANCE, 800, 0));
                level().broadcastEntityEvent(this, (byte) 35);
                return true;
            }
        }
        return false;
    }

    /** Base values per entity type, as registered for that type. */
    public static final Map<EntityType<?>, AttributeSupplier> DEFAULT_ATTRIBUTES = new HashMap<>();

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    private float health = -1.0F;

    private float absorptionAmount;

    public float yBodyRot;

    public float yHeadRot;

    public float yBodyRotO;

    public float yHeadRotO;

    /** How far and fast the limbs swing as the entity walks. */
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    public int hurtTime;

    public int deathTime;

    public int invulnerableTime;

    public int damageCooldownTime;

    /** Sideways and forward movement input. */
    public float xxa;

    public float zza;

    /** The speed the movement input is travelled at. */
    private float speed;

    protected boolean jumping;

    private int noJumpDelay;
    /** On a client copy: the place and rotation the server last sent, and the client ticks left to glide there. */
    private PositionMoveRotation interpolateTo;
    private int interpolationSteps;

    private LivingEntity lastHurtByMob;

    private int lastHurtByMobTimestamp;

    private LivingEntity lastHurtMob;

    private int lastHurtMobTimestamp;

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.SCALE).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.JUMP_STRENGTH);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeInstance instance = new AttributeInstance(a);
            AttributeSupplier defaults = DEFAULT_ATTRIBUTES.get(getType());
            if (defaults != null && defaults.values().containsKey(a)) instance.setBaseValue(defaults.values().get(a));
            return instance;
        });
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health < 0.0F ? getMaxHealth() : health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    /** Absorption is kept between none and the max absorption (which the Absorption effect raises). */
    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption());
    }

    public float getMaxAbsorption() {
        return (float) getAttributeValue(Attributes.MAX_ABSORPTION);
    }

    public void setInvulnerableTime(int ticks) {
        this.invulnerableTime = ticks;
    }

    /** Set by die(); the body lies until tickDeath lets it leave. */
    protected boolean dead;

    /**
     * Death: the killer is credited with the kill, the entity's loot table is rolled (its drops fall
     * where it died) and its own death loot dropped, AFTER_DEATH fires, and the body leaves its level 20 ticks later.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        LivingEntity killer = source.getEntity() instanceof LivingEntity living ? living : lastHurtByMob;
        if (killer != null) killer.awardKillScore(this, source);
        if (level() instanceof ServerLevel level) {
            if (!isBaby()) {
                dropFromLootTable(level, source);
                dropCustomDeathLoot(level, source, killer instanceof net.minecraft.world.entity.player.Player);
            }
            level.broadcastEntityEvent(this, (byte) 3);
            net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    /** Counts a kill this entity made; players keep it in their statistics. */
    public void awardKillScore(Entity killed, DamageSource source) {
    }

    /** The loot table the entity drops from at death: {@code <namespace>:entities/<path>} of its type. */
    public java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getLootTable() {
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        return id == null ? java.util.Optional.empty() : java.util.Optional.of(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.LOOT_TABLE, net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())));
    }

    /** Rolls the entity's loot table (when the world's data has it) with this entity as the looted one. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        getLootTable().map(key -> level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.LOOT_TABLE).getValue(key))
                .ifPresent(table -> table.getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(
                        Map.of(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)), random)
                        .forEach(stack -> spawnAtLocation(level, stack)));
    }

    /** What the entity drops at death besides its loot table; nothing by default. */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    /** Counts the ticks of a dying body; at 20 it leaves its level. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** Lying in a bed; the stand-in has no beds. */
    public boolean isSleeping() {
        return false;
    }

    /** Young mobs say so; a plain living entity is grown. */
    public boolean isBaby() {
        return false;
    }

    /** The size from the type, as the subclass's default dimensions give it. */
    @Override
    public final EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose).scale(getScale());
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return EntityDimensions.scalable(getType().getWidth(), getType().getHeight());
    }

    /** As the game's /kill: damage of the generic-kill type, which bypasses invulnerability, too much to live through. */
    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && isAlive();
    }

    public boolean isInvulnerable() {
        return false;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /**
     * A new effect starts with its attribute modifiers; one the entity has already takes it in as the
     * game's {@link MobEffectInstance#update} does (its modifiers then follow its amplifier). Either
     * way the effect's start (absorption's hearts) runs.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = getEffect(effect.getEffect());
        boolean changed = old == null || old.update(effect);
        if (old == null) activeEffects.put(effect.getEffect(), effect);
        if (old == null) onEffectAdded(effect, source);
        else if (changed) onEffectUpdated(old, true, source);
        effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
        return changed;
    }

    /** Puts the effect in place of the entity's own of its kind, as it is (the client, from the server's). */
    public void forceAddEffect(MobEffectInstance effect, Entity source) {
        if (activeEffects.put(effect.getEffect(), effect) == null) onEffectAdded(effect, source);
        else onEffectUpdated(effect, true, source);
    }

    /** A new effect: its attribute modifiers go on. */
    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        effectModifiers(effect, true);
    }

    /** A changed effect: its modifiers follow its amplifier. */
    protected void onEffectUpdated(MobEffectInstance effect, boolean doRefreshAttributes, Entity source) {
        if (doRefreshAttributes) effectModifiers(effect, true);
    }

    /** Ended effects: their modifiers come off. */
    protected void onEffectsRemoved(java.util.Collection<MobEffectInstance> effects) {
        for (MobEffectInstance effect : effects) effectModifiers(effect, false);
    }

    /** Puts the effect's attribute modifiers at its amplifier on (replacing its earlier ones) or takes them off, on the server. */
    private void effectModifiers(MobEffectInstance effect, boolean on) {
        if (level().isClientSide()) return;
        effect.getEffect().value().createModifiers(effect.getAmplifier(), (attribute, modifier) -> {
            getAttribute(attribute).removeModifier(modifier.id());
            if (on) getAttribute(attribute).addPermanentModifier(modifier);
        });
        setAbsorptionAmount(getAbsorptionAmount());
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public java.util.Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return getEffect(effect) != null;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        for (MobEffectInstance instance : activeEffects.values()) {
            if (instance.is(effect)) return instance;
        }
        return null;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.values().removeIf(instance -> instance.is(effect) && ended(instance));
    }

    public boolean removeAllEffects() {
        return activeEffects.values().removeIf(this::ended);
    }

    /** The ended effect's removal runs (its modifiers come off); true. */
    private boolean ended(MobEffectInstance effect) {
        onEffectsRemoved(java.util.List.of(effect));
        return true;
    }

    /**
     * Effects act and count down each tick (on the server; the client only counts) and end when run
     * out; on the client a visible one now and then gives off a particle.
     */
    protected void tickEffects() {
        activeEffects.values().removeIf(instance -> (level() instanceof ServerLevel server
                ? !instance.tickServer(server, this, () -> onEffectUpdated(instance, true, null)) : !instance.tick()) && ended(instance));
        if (level().isClientSide()) {
            for (MobEffectInstance instance : activeEffects.values()) {
                if (instance.isVisible() && random.nextInt(15) == 0) {
                    level().addParticle(net.minecraft.core.particles.ParticleTypes.ENTITY_EFFECT, getX(), getY() + getBbHeight() * random.nextDouble(), getZ(), 1.0, 1.0, 1.0);
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        // The one who hurt it is forgotten when gone or 100 ticks after the hit.
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        // Living behaviour (goals, navigation, the mob's own step) runs while alive.
        else if (!isRemoved()) {
            updateUsingItem();
            aiStep();
        }
    }

    /** The living can be aimed at while they stand in the world. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /**
     * What is worn gives its attribute modifiers (armour, toughness) while worn, as the game's
     * equipment changes do; the held weapon's damage is added by the attack itself.
     */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.MAINHAND) {
            getItemBySlot(slot).forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
            stack.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).addOrUpdateTransientModifier(modifier));
        }
        equipment.put(slot, stack);
    }

    public int getArmorValue() {
        return Mth.floor(getAttributeValue(Attributes.ARMOR));
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean swinging;
    public InteractionHand swingingArm;

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    /** How far through its swing the arm is, 0 to 1; the stand-in does not animate swings. */
    public float getSwingAnimation(float partialTick) {
        return 0.0F;
    }

    /** The size multiplier from the scale attribute. */
    public float getScale() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
    }

    /** Starts the arm swing; the animation itself is not modelled. */
    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    /** The stack being used over time (a drink), the hand holding it and the ticks left. */
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    /** Starts using what the hand holds, for the item's use time. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** A use counts down while the hand still holds the stack; at its end the item finishes and the hand gets what it gives. */
    private void updateUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        } else if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack stack = useItem;
            stopUsingItem();
            setItemInHand(usedHand, stack.getItem().finishUsingItem(stack, level(), this));
        }
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public boolean isFallFlying() {
        return false;
    }

    /** Pushes this entity away from the direction (x, z) points to, as the game's knockback does. */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0 || x * x + z * z < 1.0E-5) {
            return;
        }
        net.minecraft.world.phys.Vec3 old = getDeltaMovement();
        net.minecraft.world.phys.Vec3 away = new net.minecraft.world.phys.Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(new net.minecraft.world.phys.Vec3(old.x / 2 - away.x,
                onGround() ? Math.min(0.4, old.y / 2 + strength) : old.y, old.z / 2 - away.z));
    }

    /** Sees the other's eyes: in the same level, within 128 blocks, and no block's collider on the line from eye to eye. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        net.minecraft.world.phys.Vec3 from = new net.minecraft.world.phys.Vec3(getX(), getEyeY(), getZ());
        net.minecraft.world.phys.Vec3 to = new net.minecraft.world.phys.Vec3(other.getX(), other.getEyeY(), other.getZ());
        return to.distanceTo(from) <= 128.0 && level().clip(new net.minecraft.world.level.ClipContext(from, to,
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
            this.lastHurtMobTimestamp = tickCount;
        }
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Turns and steers a mob under a controlling player each tick. */
    protected void tickRidden(net.minecraft.world.entity.player.Player rider, net.minecraft.world.phys.Vec3 input) {
    }

    /** The movement a controlling player asks for. */
    protected net.minecraft.world.phys.Vec3 getRiddenInput(net.minecraft.world.entity.player.Player rider, net.minecraft.world.phys.Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(net.minecraft.world.entity.player.Player rider) {
        return 0.0F;
    }

    /** Whether this copy runs the entity's brain and movement: the server's (the stand-in's clients follow it). */
    public boolean isEffectiveAi() {
        return !level().isClientSide();
    }

    /**
     * One step of living behaviour, called from the tick: tiny motion is dropped, the AI step runs,
     * a jump is taken from the ground, and the movement input is travelled (a controlling player's
     * input for a ridden mount; a passenger is carried instead).
     */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (interpolationSteps > 0) {
            float part = 1.0F / interpolationSteps--;
            setPos(Mth.lerp(part, getX(), interpolateTo.position().x), Mth.lerp(part, getY(), interpolateTo.position().y),
                    Mth.lerp(part, getZ(), interpolateTo.position().z));
            setRot(Mth.rotLerp(part, getYRot(), interpolateTo.yRot()), Mth.lerp(part, getXRot(), interpolateTo.xRot()));
        }
        if (!isEffectiveAi()) return;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(Math.abs(motion.x) < 0.003 ? 0.0 : motion.x, Math.abs(motion.y) < 0.003 ? 0.0 : motion.y,
                Math.abs(motion.z) < 0.003 ? 0.0 : motion.z);
        serverAiStep();
        if (!jumping) {
            noJumpDelay = 0;
        } else if (onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isPassenger()) return;
        Vec3 input = new Vec3(xxa, 0.0, zza);
        if (getControllingPassenger() instanceof net.minecraft.world.entity.player.Player rider && isAlive()) {
            input = getRiddenInput(rider, input);
            tickRidden(rider, input);
            setSpeed(getRiddenSpeed(rider));
        }
        travel(input);
    }

    /** Glides to the place the server sent over the game's 3 interpolation steps, one each aiStep. */
    @Override
    public void moveOrInterpolateTo(Vec3 position, float yRot, float xRot) {
        interpolateTo = new PositionMoveRotation(position, Vec3.ZERO, yRot, xRot);
        interpolationSteps = 3;
    }

    /** The brain's step on the server; none for plain living entities. */
    protected void serverAiStep() {
    }

    /**
     * Moves by the input and the motion: on the ground the block's friction slows it and the
     * speed pushes it, in the air the flying speed does; then gravity pulls it down (unless it has
     * none, when no fall is counted either) and the air drags.
     */
    public void travel(Vec3 input) {
        double gravity = isNoGravity() ? 0.0 : 0.08;
        if (gravity == 0.0) resetFallDistance();
        float blockFriction = onGround() ? level().getBlockState(BlockPos.containing(getX(), getY() - 0.5000001, getZ())).getBlock().getFriction() : 1.0F;
        float friction = blockFriction * 0.91F;
        moveRelative(onGround() ? getSpeed() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : getFlyingSpeed(), input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, (motion.y - gravity) * 0.98F, motion.z * friction);
    }

    /** The push in the air: a tenth of the speed under a controlling player, else 0.02. */
    protected float getFlyingSpeed() {
        return getControllingPassenger() instanceof net.minecraft.world.entity.player.Player ? getSpeed() * 0.1F : 0.02F;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Jumps up with the jump strength. */
    protected void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(getAttributeValue(Attributes.JUMP_STRENGTH), motion.y), motion.z);
    }

    /** A fall beyond the safe fall distance hurts a point a block. */
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = Mth.floor((fallDistance + 1.0E-6 - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * multiplier);
        return damage > 0 && level() instanceof ServerLevel server && hurtServer(server, source, damage);
    }

    protected void doPush(Entity entity) {
        entity.push(this);
    }

    /** The sound of being hurt; none in the stand-in's default. */
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    /** Starts the arm swing; how it looks is drawing only. */
    public void swing(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean updateSelf) {
        swing(hand);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    /**
     * Plain damage: ALLOW_DAMAGE may refuse it; the attacker is remembered; armour (unless the damage
     * bypasses it) and Resistance (unless it bypasses resistance) reduce it, by the game's formulas;
     * absorption soaks it up, and health takes the rest. At none, ALLOW_DEATH may keep the entity
     * alive (at 1 health), else a totem may save it, else it dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (amount <= 0.0F || isDeadOrDying() || isRemoved() || isInvulnerableTo(level, source)) return false;
        if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            amount *= 1.0F - Mth.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F) / 25.0F;
        }
        MobEffectInstance resistance = getEffect(net.minecraft.world.effect.MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            amount = Math.max(amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        }
        float soaked = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - soaked);
        amount -= soaked;
        setHealth(getHealth() - amount);
        hurtTime = 10;
        if (isDeadOrDying()) {
            if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                if (isDeadOrDying()) setHealth(1.0F);
            } else if (!checkTotemDeathProtection(source)) {
                die(source);
            }
        }
        return true;
    }

    /** Health, the attributes, the active effects ({@code id}, {@code duration}, {@code amplifier}) and what is worn or held, by slot name. */
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        output.putFloat("Health", getHealth());
        net.minecraft.nbt.ListTag saved = new net.minecraft.nbt.ListTag();
        for (AttributeInstance instance : attributes.values()) saved.add(instance.save());
        output.store("attributes", com.mojang.serialization.Codec.identity(net.minecraft.nbt.ListTag.class), saved);
        net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance instance : activeEffects.values()) {
            net.minecraft.nbt.CompoundTag effect = new net.minecraft.nbt.CompoundTag();
            effect.putString("id", instance.getEffect().unwrapKey().map(key -> key.identifier().toString()).orElse(""));
            effect.putInt("duration", instance.getDuration());
            effect.putInt("amplifier", instance.getAmplifier());
            effects.add(effect);
        }
        if (!effects.isEmpty()) output.store("active_effects", com.mojang.serialization.Codec.identity(net.minecraft.nbt.ListTag.class), effects);
        net.minecraft.nbt.CompoundTag worn = new net.minecraft.nbt.CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty()) worn.put(slot.name().toLowerCase(java.util.Locale.ROOT), (net.minecraft.nbt.Tag) ItemStack.CODEC.encode(stack));
        });
        if (!worn.isEmpty()) output.store("equipment", net.minecraft.nbt.CompoundTag.CODEC, worn);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        // The attributes first, so the health is held to the saved max health.
        input.read("attributes", com.mojang.serialization.Codec.identity(net.minecraft.nbt.ListTag.class)).ifPresent(saved -> {
            for (int i = 0; i < saved.size(); i++) {
                net.minecraft.nbt.CompoundTag attribute = saved.getCompoundOrEmpty(i);
                net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.get(net.minecraft.resources.Identifier.parse(attribute.getStringOr("id", "")))
                        .ifPresent(holder -> getAttribute(holder).load(attribute));
            }
        });
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        input.read("active_effects", com.mojang.serialization.Codec.identity(net.minecraft.nbt.ListTag.class)).ifPresent(effects -> {
            for (int i = 0; i < effects.size(); i++) {
                net.minecraft.nbt.CompoundTag effect = effects.getCompoundOrEmpty(i);
                net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(net.minecraft.resources.Identifier.parse(effect.getStringOr("id", "")))
                        .ifPresent(holder -> addEffect(new MobEffectInstance(holder, effect.getIntOr("duration", 0), effect.getIntOr("amplifier", 0))));
            }
        });
        input.read("equipment", net.minecraft.nbt.CompoundTag.CODEC).ifPresent(worn -> {
            for (String name : worn.keySet()) {
                setItemSlot(EquipmentSlot.valueOf(name.toUpperCase(java.util.Locale.ROOT)), ItemStack.CODEC.decode(worn.get(name)));
            }
        });
    }
}
