// Stand-in for Minecraft's BlockEntityType (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the chest, brewing stand and bell types are defined, where the game registers a type for
 * every kind of block entity.
 */
public class BlockEntityType<T> {
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            register("chest", new BlockEntityType<>(ChestBlockEntity::new, Set.of(net.minecraft.world.level.block.Blocks.CHEST)));
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND = register("brewing_stand",
            new BlockEntityType<>(BrewingStandBlockEntity::new, Set.of(net.minecraft.world.level.block.Blocks.BREWING_STAND)));
    public static final BlockEntityType<BellBlockEntity> BELL = register("bell", new BlockEntityType<>(BellBlockEntity::new, Set.of(net.minecraft.world.level.block.Blocks.BELL)));

    private static <T> BlockEntityType<T> register(String name, BlockEntityType<T> type) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE,
                net.minecraft.resources.Identifier.withDefaultNamespace(name), type);
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T> {
        T create(BlockPos pos, BlockState state);
    }
}
