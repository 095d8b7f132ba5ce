// Stand-in for Minecraft's BlockItem (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block on the face used (or where the block clicked gives way), as the game's block items do; one is used up. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos clicked = context.getClickedPos();
        net.minecraft.core.BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        if (!level.getBlockState(pos).canBeReplaced()) return net.minecraft.world.InteractionResult.FAIL;
        net.minecraft.world.entity.player.Player player = context.getPlayer();
        net.minecraft.world.level.block.state.BlockState state = block.getStateForPlacement(new net.minecraft.world.item.context.BlockPlaceContext(
                level, player, pos, player == null ? net.minecraft.core.Direction.NORTH : player.getDirection()));
        if (state == null || !state.canSurvive(level, pos)) return net.minecraft.world.InteractionResult.FAIL;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        if (player != null) context.getItemInHand().consume(1, player);
        else context.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
