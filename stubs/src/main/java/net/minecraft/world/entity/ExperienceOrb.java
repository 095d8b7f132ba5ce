// Stand-in for Minecraft's ExperienceOrb (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Experience dropped in the world, holding its value (the stand-in's orbs are not picked up). */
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
