// Stand-in for Minecraft's ExperienceOrb (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Experience dropped in the world, holding its value, drawn to the nearest player and taken on touch. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    /** Drops the amount as one orb at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount <= 0) return;
        ExperienceOrb orb = new ExperienceOrb(EntityTypes.EXPERIENCE_ORB, level);
        orb.value = amount;
        orb.setPos(pos.x, pos.y, pos.z);
        level.addFreshEntity(orb);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** The orb is pulled toward the middle of the nearest player within 8 blocks, the harder the closer; it falls, stopped by blocks, and slows. */
    @Override
    public void tick() {
        super.tick();
        net.minecraft.world.entity.player.Player player = level().getNearestPlayer(this, 8.0);
        if (player != null) {
            Vec3 way = new Vec3(player.getX() - getX(), player.getY() + player.getEyeHeight() / 2.0 - getY(), player.getZ() - getZ());
            double pull = 1.0 - way.length() / 8.0;
            setDeltaMovement(getDeltaMovement().add(way.normalize().scale(pull * pull * 0.1)));
        }
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.03, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    /** A player touching the orb gets its experience, and the orb is gone. */
    @Override
    public void playerTouch(net.minecraft.world.entity.player.Player player) {
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        value = input.getIntOr("Value", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Value", value);
    }
}
