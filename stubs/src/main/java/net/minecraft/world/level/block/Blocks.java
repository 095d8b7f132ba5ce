// Stand-in for Minecraft's Blocks (host API, plain; not the real game): only the blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers each block into the built-in block registry under the default namespace as the class
 * loads, then binds tags in the static block. Unlike Minecraft, every block is built from
 * Properties.of() with at most the air, no-collision and replaceable flags, so no hardness, sound
 * or tool need is set. Many blocks that Minecraft gives their own classes, such as fences, glass
 * panes, hoppers, cactus and snow, are plain Block instances here, with no state properties.
 */
public final class Blocks {
    /**
     * Only the air flag is set here; Minecraft's air is an AirBlock that is also replaceable,
     * without collision and without a loot table.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /** Named by the mod's data (the flat layers of its dimensions). */
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of()));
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
    public static final Block LANTERN = register("lantern", new LanternBlock(BlockBehaviour.Properties.of()));
    public static final Block IRON_CHAIN = register("iron_chain", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block WEEPING_VINES = register("weeping_vines", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block WEEPING_VINES_PLANT = register("weeping_vines_plant", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block PALE_HANGING_MOSS = register("pale_hanging_moss", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new MultifaceBlock(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block LADDER = register("ladder", new LadderBlock(BlockBehaviour.Properties.of().noCollision()));
    public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block COCOA = register("cocoa", new Block(BlockBehaviour.Properties.of()));
    public static final Block BEE_NEST = register("bee_nest", new Block(BlockBehaviour.Properties.of()));
    public static final Block CREAKING_HEART = register("creaking_heart", new Block(BlockBehaviour.Properties.of()));
    public static final Block PALE_MOSS_CARPET = register("pale_moss_carpet", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));

    public static final Block ACACIA_PLANKS = register("acacia_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block ALLIUM = register("allium", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(BlockBehaviour.Properties.of()));
    public static final Block ANDESITE = register("andesite", new Block(BlockBehaviour.Properties.of()));
    public static final Block AZALEA = register("azalea", new Block(BlockBehaviour.Properties.of()));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
    public static final Block AZURE_BLUET = register("azure_bluet", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block BARREL = register("barrel", new BarrelBlock(BlockBehaviour.Properties.of()));
    public static final Block BASALT = register("basalt", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block BELL = register("bell", new BellBlock(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_FENCE = register("birch_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_SLAB = register("birch_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block BIRCH_WOOD = register("birch_wood", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block BLACKSTONE = register("blackstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(BlockBehaviour.Properties.of()));
    public static final Block BLUE_ORCHID = register("blue_orchid", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(BlockBehaviour.Properties.of()));
    public static final Block BREWING_STAND = register("brewing_stand", new BrewingStandBlock(BlockBehaviour.Properties.of()));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block CAKE = register("cake", new CakeBlock(BlockBehaviour.Properties.of()));
    public static final Block CALCITE = register("calcite", new Block(BlockBehaviour.Properties.of()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(BlockBehaviour.Properties.of()));
    public static final Block CANDLE = register("candle", new CandleBlock(BlockBehaviour.Properties.of()));
    public static final Block CAVE_AIR = register("cave_air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(BlockBehaviour.Properties.of().noCollision().replaceable()));
    /**
     * Built as CaveVinesBlock here, the same class as the vine tip, where Minecraft uses a
     * separate CaveVinesPlantBlock for this part.
     */
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesBlock(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block CHERRY_FENCE = register("cherry_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
    public static final Block CHERRY_LOG = register("cherry_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block CHERRY_PLANKS = register("cherry_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHERRY_SLAB = register("cherry_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block CHERRY_WOOD = register("cherry_wood", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_DEEPSLATE = register("chiseled_deepslate", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(BlockBehaviour.Properties.of()));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(BlockBehaviour.Properties.of()));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block COPPER_ORE = register("copper_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block CORNFLOWER = register("cornflower", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_DOOR = register("dark_oak_door", new DoorBlock(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_WOOD = register("dark_oak_wood", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block DEEPSLATE_BRICK_WALL = register("deepslate_brick_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(BlockBehaviour.Properties.of()));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block FERN = register("fern", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block FIREFLY_BUSH = register("firefly_bush", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new Block(BlockBehaviour.Properties.of()));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block GLASS_PANE = register("glass_pane", new Block(BlockBehaviour.Properties.of()));
    public static final Block GLOWSTONE = register("glowstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block GOLD_ORE = register("gold_ore", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRINDSTONE = register("grindstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block HAY_BLOCK = register("hay_block", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block JACK_O_LANTERN = register("jack_o_lantern", new CarvedPumpkinBlock(BlockBehaviour.Properties.of()));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(BlockBehaviour.Properties.of()));
    public static final Block LECTERN = register("lectern", new Block(BlockBehaviour.Properties.of()));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_STONE_BRICK_WALL = register("mossy_stone_brick_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(BlockBehaviour.Properties.of()));
    /**
     * Has no collision here, unlike Minecraft's moss carpet, a carpet block one sixteenth tall
     * that can be stood on.
     */
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block PINK_PETALS = register("pink_petals", new FlowerBedBlock(BlockBehaviour.Properties.of().noCollision()));
    public static final Block PINK_TULIP = register("pink_tulip", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_BASALT = register("polished_basalt", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = register("polished_blackstone_brick_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_DIORITE = register("polished_diorite", new Block(BlockBehaviour.Properties.of()));
    public static final Block POTTED_DEAD_BUSH = register("potted_dead_bush", new Block(BlockBehaviour.Properties.of()));
    public static final Block POTTED_RED_MUSHROOM = register("potted_red_mushroom", new Block(BlockBehaviour.Properties.of()));
    public static final Block POWDER_SNOW_CAULDRON = register("powder_snow_cauldron", new LayeredCauldronBlock(BlockBehaviour.Properties.of()));
    public static final Block PUMPKIN = register("pumpkin", new Block(BlockBehaviour.Properties.of()));
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block RED_SANDSTONE_SLAB = register("red_sandstone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(BlockBehaviour.Properties.of()));
    public static final Block SAND = register("sand", new FallingBlock(BlockBehaviour.Properties.of()));
    public static final Block SANDSTONE = register("sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block SANDSTONE_WALL = register("sandstone_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(BlockBehaviour.Properties.of()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(BlockBehaviour.Properties.of().noCollision().replaceable()));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(BlockBehaviour.Properties.of()));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(BlockBehaviour.Properties.of()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(BlockBehaviour.Properties.of()));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(BlockBehaviour.Properties.of()));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(BlockBehaviour.Properties.of()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_FENCE = register("spruce_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_SLAB = register("spruce_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", new WallBlock(BlockBehaviour.Properties.of()));
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block TARGET = register("target", new Block(BlockBehaviour.Properties.of()));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(BlockBehaviour.Properties.of()));
    public static final Block WHITE_TULIP = register("white_tulip", new Block(BlockBehaviour.Properties.of().noCollision()));
    public static final Block WILDFLOWERS = register("wildflowers", new FlowerBedBlock(BlockBehaviour.Properties.of().noCollision()));
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs", new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), BlockBehaviour.Properties.of()));
    /**
     * Its base state is stone here, while Minecraft's red sandstone stairs are built on red
     * sandstone.
     */
    public static final Block RED_SANDSTONE_STAIRS = register("red_sandstone_stairs", new StairBlock(STONE.defaultBlockState(), BlockBehaviour.Properties.of()));
    public static final Block SANDSTONE_STAIRS = register("sandstone_stairs", new StairBlock(SANDSTONE.defaultBlockState(), BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", new StairBlock(SPRUCE_PLANKS.defaultBlockState(), BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(STONE_BRICKS.defaultBlockState(), BlockBehaviour.Properties.of()));
    /**
     * Each dyed factory here ignores its colour argument, while Minecraft hands the colour to its
     * bed, wall banner, wool carpet and stained glass classes.
     */
    public static final Dyed BED = dyed("bed", (color, props) -> new BedBlock(props));
    public static final Dyed CARPET = dyed("carpet", (color, props) -> new Block(props));
    public static final Dyed WOOL = dyed("wool", (color, props) -> new Block(props));
    public static final Dyed WALL_BANNER = dyed("wall_banner", (color, props) -> new WallBannerBlock(props));
    public static final Dyed STAINED_GLASS = dyed("stained_glass", (color, props) -> new TransparentBlock(props));
    public static final Dyed STAINED_GLASS_PANE = dyed("stained_glass_pane", (color, props) -> new Block(props));
    /**
     * Registered as colour plus _dyed_candle, so ids such as white_dyed_candle differ from
     * Minecraft's, which are colour plus _candle, such as white_candle.
     */
    public static final Dyed DYED_CANDLE = dyed("dyed_candle", (color, props) -> new CandleBlock(props));
    public static final Dyed WOOL_STAIRS = dyed("wool_stairs", (color, props) -> new StairBlock(STONE.defaultBlockState(), props));
    public static final Copper COPPER_BLOCK = new Copper("copper_block");

    // The game's own block tags (its data) that the mod reads, for the blocks the stand-in has.
    static {
        // Tags are bound once as the class loads, where Minecraft binds block tags from data packs
        // on each reload; a tag here holds just the blocks listed.
        bind(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK);
        bind(BlockTags.BASE_STONE_OVERWORLD, STONE, ANDESITE, DEEPSLATE);
        bind(BlockTags.BASE_STONE_NETHER, BASALT, BLACKSTONE);
        bind(BlockTags.STONE_ORE_REPLACEABLES, STONE, ANDESITE);
        bind(BlockTags.SAND, SAND);
        bind(BlockTags.ICE, ICE, PACKED_ICE, BLUE_ICE, FROSTED_ICE);
        bind(BlockTags.STONE_BRICKS, STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS, CHISELED_STONE_BRICKS);
        bind(BlockTags.LOGS, OAK_LOG, BIRCH_LOG, BIRCH_WOOD, SPRUCE_LOG, DARK_OAK_LOG, DARK_OAK_WOOD, CHERRY_LOG, CHERRY_WOOD, STRIPPED_ACACIA_LOG);
        bind(BlockTags.LEAVES, OAK_LEAVES, BIRCH_LEAVES, CHERRY_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES);
        bind(BlockTags.PLANKS, ACACIA_PLANKS, BIRCH_PLANKS, CHERRY_PLANKS, DARK_OAK_PLANKS, SPRUCE_PLANKS);
        bind(BlockTags.WOODEN_SLABS, BIRCH_SLAB, CHERRY_SLAB, DARK_OAK_SLAB, SPRUCE_SLAB);
        bind(BlockTags.WOODEN_STAIRS, DARK_OAK_STAIRS, SPRUCE_STAIRS);
        bind(BlockTags.WOODEN_FENCES, BIRCH_FENCE, CHERRY_FENCE, DARK_OAK_FENCE, SPRUCE_FENCE);
        bind(BlockTags.FENCES, BIRCH_FENCE, CHERRY_FENCE, DARK_OAK_FENCE, SPRUCE_FENCE);
        bind(BlockTags.WOODEN_DOORS, DARK_OAK_DOOR);
        bind(BlockTags.WALLS, COBBLESTONE_WALL, DEEPSLATE_BRICK_WALL, MOSSY_STONE_BRICK_WALL, POLISHED_BLACKSTONE_BRICK_WALL, SANDSTONE_WALL, STONE_BRICK_WALL);
        bind(BlockTags.FLOWERS, ALLIUM, AZURE_BLUET, BLUE_ORCHID, CORNFLOWER, LILY_OF_THE_VALLEY, OXEYE_DAISY, PINK_TULIP, WHITE_TULIP,
                PINK_PETALS, WILDFLOWERS, FLOWERING_AZALEA, FLOWERING_AZALEA_LEAVES, CHERRY_LEAVES, SPORE_BLOSSOM);
        bind(BlockTags.SAPLINGS, AZALEA, FLOWERING_AZALEA);
        bind(BlockTags.CAVE_VINES, CAVE_VINES, CAVE_VINES_PLANT);
        bind(BlockTags.REPLACEABLE_BY_TREES, SHORT_GRASS, FERN, DEAD_BUSH, VINE, GLOW_LICHEN, SNOW, WATER, HANGING_ROOTS, PALE_MOSS_CARPET,
                PALE_HANGING_MOSS, FIREFLY_BUSH, BIRCH_LEAVES, CHERRY_LEAVES, OAK_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES);
        bind(BlockTags.IMPERMEABLE, STAINED_GLASS.blocks().values().toArray(Block[]::new));
        bind(BlockTags.MINEABLE_WITH_AXE, OAK_LOG, BIRCH_LOG, BIRCH_WOOD, SPRUCE_LOG, DARK_OAK_LOG, DARK_OAK_WOOD, CHERRY_LOG, CHERRY_WOOD,
                STRIPPED_ACACIA_LOG, ACACIA_PLANKS, BIRCH_PLANKS, CHERRY_PLANKS, DARK_OAK_PLANKS, SPRUCE_PLANKS, BIRCH_SLAB, CHERRY_SLAB,
                DARK_OAK_SLAB, SPRUCE_SLAB, DARK_OAK_STAIRS, SPRUCE_STAIRS, BIRCH_FENCE, CHERRY_FENCE, DARK_OAK_FENCE, SPRUCE_FENCE,
                DARK_OAK_DOOR, BARREL, BOOKSHELF, BEE_NEST, LECTERN, CAMPFIRE, SOUL_CAMPFIRE, COCOA, JACK_O_LANTERN, PUMPKIN, LADDER,
                MUSHROOM_STEM, RED_MUSHROOM_BLOCK, BROWN_MUSHROOM_BLOCK, SMITHING_TABLE, CREAKING_HEART);
        bind(BlockTags.MINEABLE_WITH_PICKAXE, STONE, COBBLESTONE, MOSSY_COBBLESTONE, STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS,
                CHISELED_STONE_BRICKS, STONE_BRICK_STAIRS, STONE_BRICK_WALL, MOSSY_STONE_BRICK_WALL, COBBLESTONE_WALL, ANDESITE,
                POLISHED_ANDESITE, POLISHED_DIORITE, DEEPSLATE, COBBLED_DEEPSLATE, POLISHED_DEEPSLATE, DEEPSLATE_BRICKS,
                CRACKED_DEEPSLATE_BRICKS, DEEPSLATE_BRICK_WALL, DEEPSLATE_TILES, CHISELED_DEEPSLATE, BLACKSTONE, GILDED_BLACKSTONE,
                POLISHED_BLACKSTONE, POLISHED_BLACKSTONE_BRICKS, CRACKED_POLISHED_BLACKSTONE_BRICKS, CHISELED_POLISHED_BLACKSTONE,
                POLISHED_BLACKSTONE_BRICK_WALL, BASALT, POLISHED_BASALT, SMOOTH_BASALT, SANDSTONE, CHISELED_SANDSTONE, CUT_SANDSTONE,
                SMOOTH_SANDSTONE, SANDSTONE_STAIRS, SANDSTONE_WALL, CUT_RED_SANDSTONE, RED_SANDSTONE_SLAB, RED_SANDSTONE_STAIRS, CALCITE,
                ICE, PACKED_ICE, BLUE_ICE, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, NETHERITE_BLOCK, IRON_BARS, ANVIL,
                CAULDRON, WATER_CAULDRON, LAVA_CAULDRON, POWDER_SNOW_CAULDRON, HOPPER, LANTERN, SOUL_LANTERN, IRON_CHAIN, COPPER_ORE,
                GOLD_ORE, EMERALD_ORE, COPPER_BLOCK.unwaxed().unaffected(), MAGMA_BLOCK, AMETHYST_BLOCK, AMETHYST_CLUSTER, BONE_BLOCK,
                QUARTZ_PILLAR, BREWING_STAND, BLAST_FURNACE, GRINDSTONE);
        bind(BlockTags.INCORRECT_FOR_STONE_TOOL, DIAMOND_BLOCK, EMERALD_BLOCK, GOLD_BLOCK, NETHERITE_BLOCK, EMERALD_ORE, GOLD_ORE);
        bind(BlockTags.INCORRECT_FOR_IRON_TOOL, NETHERITE_BLOCK);
    }

    private Blocks() {
    }

    /** Adds the tag to each block's holder, keeping the tags it has. */
    private static void bind(net.minecraft.tags.TagKey<Block> tag, Block... blocks) {
        for (Block block : blocks) {
            var holder = (net.minecraft.core.Holder.Reference<Block>) BuiltInRegistries.BLOCK.wrapAsHolder(block);
            java.util.Set<net.minecraft.tags.TagKey<Block>> tags = new java.util.HashSet<>(holder.tags().toList());
            tags.add(tag);
            holder.bindTags(tags);
        }
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    private static Dyed dyed(String name, java.util.function.BiFunction<DyeColor, BlockBehaviour.Properties, Block> factory) {
        java.util.Map<DyeColor, Block> blocks = new java.util.EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            blocks.put(color, register(color.getName() + "_" + name, factory.apply(color, BlockBehaviour.Properties.of())));
        }
        return new Dyed(blocks);
    }

    /** One block per dye colour. */
    public record Dyed(java.util.Map<DyeColor, Block> blocks) {
        public Block pick(DyeColor color) {
            return blocks.get(color);
        }

        public Block white() {
            return pick(DyeColor.WHITE);
        }

        public Block orange() {
            return pick(DyeColor.ORANGE);
        }

        public Block lightBlue() {
            return pick(DyeColor.LIGHT_BLUE);
        }

        public Block gray() {
            return pick(DyeColor.GRAY);
        }

        public Block purple() {
            return pick(DyeColor.PURPLE);
        }

        public Block brown() {
            return pick(DyeColor.BROWN);
        }

        public Block red() {
            return pick(DyeColor.RED);
        }

        public Block black() {
            return pick(DyeColor.BLACK);
        }
    }

    /** The copper block family: plain and waxed, each by weathering stage. */
    public static final class Copper {
        private final Weathering plain;
        private final Weathering waxed;

        private Copper(String name) {
            this.plain = new Weathering(register(name, new Block(BlockBehaviour.Properties.of())));
            this.waxed = new Weathering(register("waxed_" + name, new Block(BlockBehaviour.Properties.of())));
        }

        public Weathering unwaxed() {
            return plain;
        }

        public Weathering waxed() {
            return waxed;
        }
    }

    /** A copper block by weathering stage; only the unaffected stage is kept. */
    public record Weathering(Block unaffected) {
    }
}
