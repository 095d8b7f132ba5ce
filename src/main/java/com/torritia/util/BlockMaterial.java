/*
 * Sorts block states into broad material categories for code that needs to know roughly what a
 * block is made of. Each constant wraps a predicate over a BlockState built from block tags,
 * specific blocks, block classes or the fluid state, and is() simply runs that predicate. The
 * constants are independent tests with no priority between them, so nothing stops one state from
 * matching several, and a state may match none. The metal block set lives in a nested holder so
 * that STONE can exclude exactly the blocks METAL accepts.
 */
package com.torritia.util;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public enum BlockMaterial {
    AIR(BlockBehaviour.BlockStateBase::isAir),
    /**
     * The pickaxe-mineable fallback would otherwise take in ice and the metal blocks, so both are
     * excluded here to leave them to the ICE, ICE_SOLID and METAL tests.
     */
    STONE(s -> s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.BASE_STONE_NETHER)
            || s.is(BlockTags.STONE_ORE_REPLACEABLES)
            || s.is(Blocks.COBBLESTONE) || s.is(Blocks.MOSSY_COBBLESTONE) || s.is(BlockTags.STONE_BRICKS)
            || (s.is(BlockTags.MINEABLE_WITH_PICKAXE) && !s.is(BlockTags.ICE) && !Tests.METAL.test(s))),
    /**
     * Because && binds tighter than ||, the grass block exclusion applies only to the dirt tag
     * check, and farmland, dirt path and gravel match unconditionally.
     */
    DIRT(s -> s.is(BlockTags.DIRT) && !s.is(Blocks.GRASS_BLOCK)
            || s.is(Blocks.FARMLAND) || s.is(Blocks.DIRT_PATH) || s.is(Blocks.GRAVEL)),
    GRASS(s -> s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.MYCELIUM) || s.is(Blocks.PODZOL)),
    SAND(s -> s.is(BlockTags.SAND) || s.is(Blocks.SOUL_SOIL)),
    CLAY(s -> s.is(Blocks.CLAY)),
    WOOD(s -> s.is(BlockTags.LOGS) || s.is(BlockTags.PLANKS)
            || s.is(BlockTags.WOODEN_SLABS) || s.is(BlockTags.WOODEN_STAIRS) || s.is(BlockTags.WOODEN_FENCES)
            || s.is(BlockTags.WOODEN_DOORS) || s.is(BlockTags.WOODEN_TRAPDOORS)
            || (s.is(BlockTags.MINEABLE_WITH_AXE) && !s.is(BlockTags.LEAVES))),
    LEAVES(s -> s.is(BlockTags.LEAVES)),
    PLANT(s ->  s.is(BlockTags.FLOWERS) || s.is(BlockTags.SAPLINGS) || s.is(BlockTags.CROPS) || s.is(Blocks.SUGAR_CANE)
            || s.is(Blocks.CACTUS) || s.is(Blocks.BAMBOO) || s.is(Blocks.VINE) || s.is(Blocks.LILY_PAD) || s.is(BlockTags.CAVE_VINES)),
    /**
     * Leaves and liquid states are excluded even when they carry the replaceable-by-trees tag.
     */
    REPLACEABLE_PLANT(s -> s.is(BlockTags.REPLACEABLE_BY_TREES) && !s.is(BlockTags.LEAVES) && !s.liquid()),
    /**
     * Requiring a LiquidBlock keeps waterlogged blocks out, since their fluid state is water but
     * their block is not a liquid block.
     */
    WATER(s -> s.getFluidState().is(FluidTags.WATER) && s.getBlock() instanceof LiquidBlock || s.is(Blocks.WATER)),
    /**
     * Only the fluid state is checked here, so any state whose fluid is lava matches, whatever its
     * block.
     */
    LAVA(s -> s.getFluidState().is(FluidTags.LAVA)),
    ICE(s -> s.is(Blocks.ICE) || s.is(Blocks.FROSTED_ICE)),
    ICE_SOLID(s -> s.is(Blocks.PACKED_ICE) || s.is(Blocks.BLUE_ICE)),
    SNOW(s -> s.is(Blocks.SNOW_BLOCK)),
    TOP_SNOW(s -> s.is(Blocks.SNOW)),
    FIRE(s -> s.getBlock() instanceof BaseFireBlock),
    GLASS(s -> s.getBlock() instanceof TransparentBlock || s.is(BlockTags.IMPERMEABLE)),
    PORTAL(s -> s.getBlock() instanceof NetherPortalBlock || s.is(Blocks.END_PORTAL) || s.is(Blocks.END_GATEWAY)),
    METAL(s -> Tests.METAL.test(s));

    private static final class Tests {
        static final Predicate<BlockState> METAL = s -> s.is(Blocks.IRON_BLOCK) || s.is(Blocks.GOLD_BLOCK)
                || s.is(Blocks.DIAMOND_BLOCK) || s.is(Blocks.EMERALD_BLOCK) || s.is(Blocks.NETHERITE_BLOCK)
                || s.is(Blocks.IRON_BARS) || s.is(Blocks.ANVIL) || s.is(Blocks.CAULDRON) || s.is(Blocks.HOPPER)
                || s.is(Blocks.LANTERN) || s.is(Blocks.IRON_CHAIN);
    }

    /**
     * Set once by the constructor and never replaced, so each constant's test is fixed.
     */
    private final Predicate<BlockState> test;

    BlockMaterial(Predicate<BlockState> test) {
        this.test = test;
    }

    /**
     * A true result does not rule out other constants also matching, so callers that need a single
     * category must choose their own order of checks.
     */
    public boolean is(BlockState state) {
        return test.test(state);
    }
}
