// Stand-in for Minecraft's UseOnContext (host API, plain; not the real game).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

/** An item used on a block face: who, with which hand and stack, and where. */
public class UseOnContext {
    private final Level level;
    private final @Nullable Player player;
    private final InteractionHand hand;
    private final ItemStack itemInHand;
    private final BlockHitResult hitResult;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemInHand,
                        BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemInHand = itemInHand;
        this.hitResult = hitResult;
    }

    public Level getLevel() {
        return level;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    /** The player's yaw, or 0 without a player. */
    public float getRotation() {
        return player == null ? 0.0F : player.getYRot();
    }
}
