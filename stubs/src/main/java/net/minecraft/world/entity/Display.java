// Stand-in for Minecraft's Display (host API, plain; not the real game).
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Brightness;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** An entity that only shows something: its look is kept as plain state, drawing is the client's business. */
public abstract class Display extends Entity {
    private Transformation transformation = Transformation.identity();
    private Brightness brightnessOverride;
    private float viewRange = 1.0F;
    private int transformationInterpolationDelay;
    private int transformationInterpolationDuration;
    private int posRotInterpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setBrightnessOverride(Brightness brightness) {
        this.brightnessOverride = brightness;
    }

    public void setViewRange(float viewRange) {
        this.viewRange = viewRange;
    }

    public void setTransformationInterpolationDelay(int ticks) {
        this.transformationInterpolationDelay = ticks;
    }

    public void setTransformationInterpolationDuration(int ticks) {
        this.transformationInterpolationDuration = ticks;
    }

    public void setPosRotInterpolationDuration(int ticks) {
        this.posRotInterpolationDuration = ticks;
    }

    /**
     * The game's Display registers its look (transformation, interpolation, brightness, view
     * range) as synced data; this stub registers none and keeps it in plain fields, so none of it
     * reaches a client.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /**
     * The body is empty here, whereas the game's Display reads its transformation and other look
     * settings back from saved data.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /**
     * The body is empty here, unlike the game's Display, which writes these settings out.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /** Shows an item. */
    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemDisplayContext itemTransform = ItemDisplayContext.NONE;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public void setItemStack(ItemStack stack) {
            this.itemStack = stack;
        }

        public void setItemTransform(ItemDisplayContext context) {
            this.itemTransform = context;
        }
    }

    /** Shows a block state. */
    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public BlockState getBlockState() {
            return blockState;
        }

        public void setBlockState(BlockState state) {
            this.blockState = state;
        }
    }
}
