// Stand-in for Minecraft's Block (host API, plain; not the real game).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL = 3;
    /** Set by world generation: the block is laid without being told it was placed and without neighbour updates. */
    public static final int UPDATE_SKIP_ON_PLACE = 512;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultState = stateDefinition.any();
    }

    /** The codec of the block type: this block, with no fields. */
    protected MapCodec<? extends Block> codec() {
        return MapCodec.unit(this);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** The state placed by a player; the default state unless a block chooses. */
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        return defaultBlockState();
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** The block's item, or none (an empty stack) if it has no item. */
    @Override
    public net.minecraft.world.item.Item asItem() {
        return net.minecraft.world.item.Item.BY_BLOCK.get(this);
    }

    /**
     * A player broke the block with what its drops need: its loot table is rolled and each stack
     * pops out, then the block gives what else it gives.
     */
    public void playerDestroy(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos,
            BlockState state, net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.item.ItemStack tool) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        getLootTable().map(key -> server.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.LOOT_TABLE).getValue(key))
                .ifPresent(table -> table.getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(java.util.Map.of(
                        net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, player)), server.getRandom())
                        .forEach(stack -> popResource(server, pos, stack)));
        state.spawnAfterBreak(server, pos, tool, true);
    }

    /** The stack pops out of the block as an item entity, to be picked up after half a second. */
    public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty()) return;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
    }

    protected void popExperience(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, int amount) {
        net.minecraft.world.entity.ExperienceOrb.award(level, net.minecraft.world.phys.Vec3.atCenterOf(pos), amount);
    }

    /** A box given in sixteenths of a block. */
    public static net.minecraft.world.phys.shapes.VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return net.minecraft.world.phys.shapes.Shapes.create(new net.minecraft.world.phys.AABB(x0 / 16.0, y0 / 16.0, z0 / 16.0,
                x1 / 16.0, y1 / 16.0, z1 / 16.0));
    }

    /** Whether the face's centre is solid enough to hold something up (a sturdy face here). */
    public static boolean canSupportCenter(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos,
            net.minecraft.core.Direction face) {
        return level.getBlockState(pos).isFaceSturdy(level, pos, face);
    }
}
