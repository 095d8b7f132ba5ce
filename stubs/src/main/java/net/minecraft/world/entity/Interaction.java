// Stand-in for Minecraft's Interaction (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** An invisible box that can be hit and used; its size is set through private setters, and its box follows it. */
public class Interaction extends Entity {
    private float width = 1.0F;
    private float height = 1.0F;

    public Interaction(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setWidth(float width) {
        this.width = width;
        refreshDimensions();
    }

    private void setHeight(float height) {
        this.height = height;
        refreshDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(width, height);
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
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
