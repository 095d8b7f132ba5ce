// Stand-in for Minecraft's Mob (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public final GoalSelector goalSelector = new GoalSelector();

    public final GoalSelector targetSelector = new GoalSelector();

    protected MoveControl moveControl = new MoveControl(this);

    protected LookControl lookControl = new LookControl(this);

    protected JumpControl jumpControl = new JumpControl(this);

    /** Counts up to the next ambient sound. */
    private int ambientSoundTime;

    protected PathNavigation navigation;

    private LivingEntity target;

    private boolean persistenceRequired;

    private boolean noAi;

    private final java.util.Map<EquipmentSlot, Float> dropChances = new java.util.EnumMap<>(EquipmentSlot.class);

    private boolean goalsRegistered;

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    /** A player's use on this mob; nothing happens by default. */
    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** A player's use on this mob is the mob's own answer. */
    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected PathNavigation createNavigation(net.minecraft.world.level.Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        if (navigation == null) navigation = createNavigation(level());
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** What the mob wears and holds drops by its slot's chance (0.085 unless set): above 1 always, else when a player killed it and a roll falls under it. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            net.minecraft.world.item.ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            if (!stack.isEmpty() && (chance > 1.0F || killedByPlayer && random.nextFloat() < chance)) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, net.minecraft.world.item.ItemStack.EMPTY);
            }
        }
    }

    /** The sound made now and then while idle; none by default. */
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        return data;
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return target.hurtServer(level, level.damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public boolean removeWhenFarAway(double distance) {
        return true;
    }

    /** Goals are registered on the first tick; now and then the ambient sound plays; then the living step. */
    @Override
    public void aiStep() {
        if (!goalsRegistered) {
            goalsRegistered = true;
            registerGoals();
        }
        if (level() instanceof ServerLevel && isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            net.minecraft.sounds.SoundEvent sound = getAmbientSound();
            if (sound != null) playSound(sound, getSoundVolume(), (random.nextFloat() - random.nextFloat()) * 0.2F + (isBaby() ? 1.5F : 1.0F));
        }
        super.aiStep();
    }

    /** A mob with its AI off neither thinks nor moves. */
    @Override
    public boolean isEffectiveAi() {
        return super.isEffectiveAi() && !noAi;
    }

    /** Targets and goals, the navigation, the mob's own step, then the move, look and jump controls. */
    @Override
    protected void serverAiStep() {
        targetSelector.tick();
        goalSelector.tick();
        getNavigation().tick();
        customServerAiStep((ServerLevel) level());
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** The speed is also the forward input. */
    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        zza = speed;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    private final net.minecraft.world.entity.ai.sensing.Sensing sensing = new net.minecraft.world.entity.ai.sensing.Sensing(this);

    public net.minecraft.world.entity.ai.sensing.Sensing getSensing() {
        return sensing;
    }

    /** The stand-in's mobs have no home, so anywhere is within it. */
    public boolean isWithinHome(net.minecraft.core.BlockPos pos) {
        return true;
    }
}
