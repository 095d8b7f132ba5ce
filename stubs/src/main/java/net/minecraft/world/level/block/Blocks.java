// Stand-in for Minecraft's Blocks (host API, plain; not the real game): only the blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block FARMLAND = register("farmland", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of()));
    public static final Block MYCELIUM = register("mycelium", new Block(BlockBehaviour.Properties.of()));
    public static final Block PODZOL = register("podzol", new Block(BlockBehaviour.Properties.of()));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(BlockBehaviour.Properties.of()));
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of()));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block CACTUS = register("cactus", new Block(BlockBehaviour.Properties.of()));
    public static final Block BAMBOO = register("bamboo", new Block(BlockBehaviour.Properties.of()));
    public static final Block VINE = register("vine", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block LILY_PAD = register("lily_pad", new Block(BlockBehaviour.Properties.of()));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of()));
    public static final Block SNOW = register("snow", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block END_PORTAL = register("end_portal", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block END_GATEWAY = register("end_gateway", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block IRON_BARS = register("iron_bars", new Block(BlockBehaviour.Properties.of()));
    public static final Block ANVIL = register("anvil", new Block(BlockBehaviour.Properties.of()));
    public static final Block CAULDRON = register("cauldron", new Block(BlockBehaviour.Properties.of()));
    public static final Block HOPPER = register("hopper", new Block(BlockBehaviour.Properties.of()));
    public static final Block LANTERN = register("lantern", new Block(BlockBehaviour.Properties.of()));
    public static final Block IRON_CHAIN = register("iron_chain", new Block(BlockBehaviour.Properties.of()));
    public static final Block WEEPING_VINES = register("weeping_vines", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block WEEPING_VINES_PLANT = register("weeping_vines_plant", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block PALE_HANGING_MOSS = register("pale_hanging_moss", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block LADDER = register("ladder", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block COCOA = register("cocoa", new Block(BlockBehaviour.Properties.of()));
    public static final Block BEE_NEST = register("bee_nest", new Block(BlockBehaviour.Properties.of()));
    public static final Block CREAKING_HEART = register("creaking_heart", new Block(BlockBehaviour.Properties.of()));
    public static final Block PALE_MOSS_CARPET = register("pale_moss_carpet", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
