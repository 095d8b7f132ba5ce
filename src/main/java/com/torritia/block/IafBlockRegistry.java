/*
 * Creates the mod's blocks and their items in the built-in registries while init() runs. Each
 * block is built inside blockOnly, which sets the static building key before calling the factory
 * and clears it afterwards, so props() stamps the right id only while a factory runs. block()
 * pairs that with a plain BlockItem, while the pixie houses, the burnt torch and the dread portal
 * register their own item kinds through item(). Each item also goes into the blocks tab unless its
 * block implements INoTab and declines.
 */
package com.torritia.block;

import com.mojang.serialization.MapCodec;
import com.torritia.IafMod;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.tile.IafTileEntityRegistry;
import com.torritia.item.BlockItemWithRender;
import com.torritia.item.IafItemRegistry;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The mod's blocks, each registered as {@code <modid>:<snake_case>} together with its block item.
 */
public final class IafBlockRegistry {

    /**
     * Each public field here stays null until init() runs and is then assigned once with the block
     * that was registered.
     */
    public static Block DRAGON_SCALE_RED;

    public static Block DRAGON_BONE_BLOCK;
    public static Block DRAGON_BONE_WALL;

    public static Block ASH;
    public static Block CHARRED_DIRT;
    public static Block CHARRED_GRASS;
    public static Block CHARRED_STONE;
    public static Block CHARRED_COBBLESTONE;
    public static Block CHARRED_GRAVEL;

    public static Block FROZEN_DIRT;
    public static Block FROZEN_GRASS;
    public static Block FROZEN_STONE;
    public static Block FROZEN_COBBLESTONE;
    public static Block FROZEN_GRAVEL;

    public static Block CRACKLED_DIRT;
    public static Block CRACKLED_GRASS;
    public static Block CRACKLED_STONE;
    public static Block CRACKLED_COBBLESTONE;
    public static Block CRACKLED_GRAVEL;

    public static Block DRAGON_ICE;

    public static Block GOLD_PILE;
    public static Block SILVER_PILE;
    public static Block COPPER_PILE;

    public static Block SILVER_ORE;
    public static Block SAPPHIRE_ORE;
    public static Block SILVER_BLOCK;

    public static Block PIXIE_HOUSE_MUSHROOM_RED;
    public static Block PIXIE_HOUSE_MUSHROOM_BROWN;
    public static Block PIXIE_HOUSE_OAK;
    public static Block PIXIE_HOUSE_BIRCH;
    public static Block PIXIE_HOUSE_SPRUCE;
    public static Block PIXIE_HOUSE_DARK_OAK;
    public static Block PIXIE_ALTAR;
    public static Block EXILED_LANTERN;

    public static Block DREAD_STONE;
    public static Block DREAD_STONE_BRICKS;
    public static Block DREAD_STONE_BRICKS_CHISELED;
    public static Block DREAD_STONE_BRICKS_CRACKED;
    public static Block DREAD_STONE_BRICKS_MOSSY;
    public static Block DREAD_STONE_TILE;
    public static Block DREAD_STONE_BRICKS_STAIRS;
    public static Block DREAD_STONE_BRICKS_SLAB;
    public static Block DREAD_WOOD_LOG;
    public static Block DREAD_TORCH;
    public static Block BURNT_TORCH;
    public static Block BURNT_TORCH_WALL;
    public static Block DREAD_SPAWNER;
    public static Block DREAD_PORTAL;
    public static Block THRONE_ALTAR;

    /** Key of the block being built, so that {@link #props()} can carry its id. */
    private static ResourceKey<Block> building;

    /**
     * Holds only static members and registration steps, so it is never instantiated.
     */
    private IafBlockRegistry() {
    }

    /** Fresh properties carrying the id of the block being registered. */
    public static BlockBehaviour.Properties props() {
        // Reads building at call time, so it only yields a keyed id when called from inside a
        // factory that blockOnly is running; called elsewhere, the key is null.
        return BlockBehaviour.Properties.of().setId(building);
    }

    /**
     * Order matters here: the stairs factory reads DREAD_STONE_BRICKS, and the burnt torch item
     * reads BURNT_TORCH and BURNT_TORCH_WALL, so those blocks must be registered before them.
     */
    public static void init() {
        // Hardness 30 and blast resistance 500, and it drops only when mined with the correct
        // tool.
        DRAGON_SCALE_RED = block("dragon_scale_red", () -> new Block(props()
                .mapColor(MapColor.COLOR_RED).sound(SoundType.STONE).strength(30f, 500f)
                .requiresCorrectToolForDrops()));

        // A constructor reference works as a factory because blockOnly calls it while the building
        // key is set.
        DRAGON_BONE_BLOCK = block("dragon_bone_block", BlockDragonBone::new);
        DRAGON_BONE_WALL = block("dragon_bone_wall", () -> new BlockDragonBoneWall(props()
                .mapColor(MapColor.STONE).sound(SoundType.WOOD).strength(30f, 500f)
                .requiresCorrectToolForDrops()));

        // Scorched, frozen and storm-cracked ground around dragon lairs.
        ASH = block("ash", () -> new BlockFallingGeneric(MapColor.COLOR_GRAY, 0.5f, 0.5f, SoundType.SAND));
        // The charred, frozen and crackled sets share the same hardness steps: 0.5 for dirt, 0.6
        // for grass, 1.5 for stone and 2 for cobblestone. Only colour, sound and friction differ
        // between the sets.
        CHARRED_DIRT = block("charred_dirt", () -> ground(MapColor.COLOR_BLACK, 0.5f, SoundType.GRAVEL, false));
        CHARRED_GRASS = block("charred_grass", () -> ground(MapColor.COLOR_BLACK, 0.6f, SoundType.GRAVEL, false));
        CHARRED_STONE = block("charred_stone", () -> stone(MapColor.COLOR_BLACK, 1.5f, false));
        CHARRED_COBBLESTONE = block("charred_cobblestone", () -> stone(MapColor.COLOR_BLACK, 2f, false));
        CHARRED_GRAVEL = block("charred_gravel", () -> new BlockFallingGeneric(MapColor.COLOR_BLACK, 0.6f, 0.6f, SoundType.GRAVEL));

        // The frozen set passes true, which gives it friction 0.98; the frozen gravel also passes
        // an extra true to BlockFallingGeneric, unlike the charred and crackled gravel.
        FROZEN_DIRT = block("frozen_dirt", () -> ground(MapColor.ICE, 0.5f, SoundType.GLASS, true));
        FROZEN_GRASS = block("frozen_grass", () -> ground(MapColor.ICE, 0.6f, SoundType.GLASS, true));
        FROZEN_STONE = block("frozen_stone", () -> stone(MapColor.ICE, 1.5f, true));
        FROZEN_COBBLESTONE = block("frozen_cobblestone", () -> stone(MapColor.ICE, 2f, true));
        FROZEN_GRAVEL = block("frozen_gravel", () -> new BlockFallingGeneric(MapColor.ICE, 0.6f, 0.6f, SoundType.GLASS, true));

        CRACKLED_DIRT = block("crackled_dirt", () -> ground(MapColor.COLOR_GRAY, 0.5f, SoundType.GRAVEL, false));
        CRACKLED_GRASS = block("crackled_grass", () -> ground(MapColor.COLOR_GRAY, 0.6f, SoundType.GRAVEL, false));
        CRACKLED_STONE = block("crackled_stone", () -> stone(MapColor.COLOR_GRAY, 1.5f, false));
        CRACKLED_COBBLESTONE = block("crackled_cobblestone", () -> stone(MapColor.COLOR_GRAY, 2f, false));
        CRACKLED_GRAVEL = block("crackled_gravel", () -> new BlockFallingGeneric(MapColor.COLOR_GRAY, 0.6f, 0.6f, SoundType.GRAVEL));

        // Friction 0.98 is the same slippery value the frozen helpers use, and noOcclusion keeps
        // it from hiding the faces of its neighbours.
        DRAGON_ICE = block("dragon_ice", () -> new Block(props()
                .mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(0.5f).friction(0.98f).noOcclusion()));

        // All three piles use BlockGoldPile and differ only in map colour.
        GOLD_PILE = block("gold_pile", () -> new BlockGoldPile(MapColor.GOLD));
        SILVER_PILE = block("silver_pile", () -> new BlockGoldPile(MapColor.METAL));
        COPPER_PILE = block("copper_pile", () -> new BlockGoldPile(MapColor.COLOR_ORANGE));

        // Hardness 4 or more gives the gem ore its experience drop; the metal ore gives none.
        SILVER_ORE = block("silver_ore", () -> new BlockIafOre(2, 3f, 3f));
        SAPPHIRE_ORE = block("sapphire_ore", () -> new BlockIafOre(2, 4f, 3f));
        SILVER_BLOCK = block("silver_block", () -> new Block(props()
                .mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3f, 5f)
                .requiresCorrectToolForDrops()));

        // pixieHouse registers a BlockItemWithRender item rather than the plain BlockItem that
        // block() gives.
        PIXIE_HOUSE_MUSHROOM_RED = pixieHouse("pixie_house_mushroom_red");
        PIXIE_HOUSE_MUSHROOM_BROWN = pixieHouse("pixie_house_mushroom_brown");
        PIXIE_HOUSE_OAK = pixieHouse("pixie_house_oak");
        PIXIE_HOUSE_BIRCH = pixieHouse("pixie_house_birch");
        PIXIE_HOUSE_SPRUCE = pixieHouse("pixie_house_spruce");
        PIXIE_HOUSE_DARK_OAK = pixieHouse("pixie_house_dark_oak");
        // The lambda ignores the state, so every state of the altar gives light level 7.
        PIXIE_ALTAR = block("pixie_altar", () -> new Block(props()
                .mapColor(MapColor.QUARTZ).sound(SoundType.AMETHYST).strength(1.5f, 6f).noOcclusion()
                .lightLevel(s -> 7)));
        EXILED_LANTERN = block("exiled_lantern", BlockExiledLantern::new);

        // Each dread stone variant calls dreadStone() separately, so each id gets its own block
        // instance with identical properties.
        DREAD_STONE = block("dread_stone", IafBlockRegistry::dreadStone);
        DREAD_STONE_BRICKS = block("dread_stone_bricks", IafBlockRegistry::dreadStone);
        DREAD_STONE_BRICKS_CHISELED = block("dread_stone_bricks_chiseled", IafBlockRegistry::dreadStone);
        DREAD_STONE_BRICKS_CRACKED = block("dread_stone_bricks_cracked", IafBlockRegistry::dreadStone);
        DREAD_STONE_BRICKS_MOSSY = block("dread_stone_bricks_mossy", IafBlockRegistry::dreadStone);
        DREAD_STONE_TILE = block("dread_stone_tile", IafBlockRegistry::dreadStone);
        // The stairs read DREAD_STONE_BRICKS when this factory runs, so the bricks must already be
        // registered above.
        DREAD_STONE_BRICKS_STAIRS = block("dread_stone_bricks_stairs",
                () -> new BlockGenericStairs(DREAD_STONE_BRICKS.defaultBlockState()));
        // Unlike the full dread stone blocks, the slab does not require the correct tool for
        // drops.
        DREAD_STONE_BRICKS_SLAB = block("dread_stone_bricks_slab", () -> new SlabBlock(props()
                .mapColor(MapColor.STONE).sound(SoundType.STONE).strength(20f)));
        DREAD_WOOD_LOG = block("dread_wood_log", BlockDreadWoodLog::new);
        // instabreak and noCollision make it break at once and let walkers pass through, and it
        // gives light level 14.
        DREAD_TORCH = block("dread_torch", () -> new TorchBlock(ParticleTypes.FLAME, props()
                .mapColor(MapColor.WOOD).sound(SoundType.WOOD).noCollision().instabreak()
                .lightLevel(s -> 14)));

        // The standing burnt torch is built first: the wall variant takes its loot table.
        BURNT_TORCH = blockOnly("burnt_torch", () -> new TorchBlock(ParticleTypes.SMOKE, props()
                .mapColor(MapColor.WOOD).sound(SoundType.WOOD).noCollision().instabreak()
                .lightLevel(s -> 0)) {
            @Override
            public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
                // a burnt torch has no flame or smoke
            }
        });
        // Registered with blockOnly, so the wall variant gets no item of its own; it is reached
        // through the standing torch's item.
        BURNT_TORCH_WALL = blockOnly("burnt_torch_wall", BlockBurntTorchWall::new);
        // One item places both torches. StandingAndWallBlockItem places BURNT_TORCH_WALL on a side
        // face and BURNT_TORCH otherwise, with Direction.DOWN as the attachment side of the
        // standing one. It reuses the name burnt_torch, so the item id matches the standing block.
        item("burnt_torch", BURNT_TORCH, p -> new StandingAndWallBlockItem(BURNT_TORCH, BURNT_TORCH_WALL, Direction.DOWN, p));

        DREAD_SPAWNER = block("dread_spawner", BlockDreadSpawner::new);
        // Hardness -1 makes the portal unbreakable, and with noLootTable it never drops. Its item
        // is registered separately below.
        DREAD_PORTAL = blockOnly("dread_portal", () -> new BaseEntityBlock(props()
                .mapColor(MapColor.COLOR_BLACK).noCollision().noOcclusion().lightLevel(s -> 15)
                .strength(-1f, 3_600_000f).noLootTable()) {
            // MapCodec.unit(this) meets BaseEntityBlock's abstract codec without any serialised
            // fields, decoding to this same instance.
            @Override
            protected MapCodec<? extends BaseEntityBlock> codec() {
                return MapCodec.unit(this);
            }

            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                // IafTileEntityRegistry.DREAD_PORTAL is read only when a portal is placed, not
                // during init(), so that registry only needs to be ready before placement.
                return IafTileEntityRegistry.DREAD_PORTAL.create(pos, state);
            }
        });
        // The portal item is a BlockItemWithRender, like the pixie houses.
        item("dread_portal", DREAD_PORTAL, p -> new BlockItemWithRender(DREAD_PORTAL, p));

        // The fight places and removes the altar itself, so players cannot break it. Using it shows
        // the boss card of the waiting fight.
        THRONE_ALTAR = block("throne_altar", () -> new Block(props()
                .mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.AMETHYST).strength(-1f, 3_600_000f)
                .noLootTable().lightLevel(s -> 10)) {
            // Runs on both sides, but only a server player opens the altar; SUCCESS is returned on
            // both sides so the use counts as handled.
            @Override
            protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
                if (player instanceof ServerPlayer serverPlayer) {
                    ThroneFight.openAltar(serverPlayer);
                }
                return InteractionResult.SUCCESS;
            }
        });
    }

    /**
     * Must be called from a factory, since it starts from props(). Example: stone(ICE, 1.5, true)
     * gives hardness 1.5, resistance 6, glass sound and friction 0.98, and it drops only with the
     * correct tool.
     */
    private static Block stone(MapColor color, float hardness, boolean frozen) {
        BlockBehaviour.Properties props = props().mapColor(color).sound(frozen ? SoundType.GLASS : SoundType.STONE)
                .strength(hardness, 6f).requiresCorrectToolForDrops();
        return new Block(frozen ? props.friction(0.98f) : props);
    }

    /**
     * The one-argument strength sets resistance equal to hardness, and no tool is required.
     * Example: ground(ICE, 0.6, GLASS, true) gives hardness and resistance 0.6 with friction 0.98.
     */
    private static Block ground(MapColor color, float hardness, SoundType sound, boolean frozen) {
        BlockBehaviour.Properties props = props().mapColor(color).sound(sound).strength(hardness);
        return new Block(frozen ? props.friction(0.98f) : props);
    }

    /**
     * Shared by the six full dread stone blocks: hardness and resistance 20, with drops only from
     * the correct tool.
     */
    private static Block dreadStone() {
        return new Block(props().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(20f)
                .requiresCorrectToolForDrops());
    }

    /**
     * Uses blockOnly plus its own item so that the item kind can differ. The item lambda captures
     * house, which is already registered by the time item() runs.
     */
    private static Block pixieHouse(String name) {
        Block house = blockOnly(name, () -> new BlockPixieHouse(props()
                .mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2f, 5f).noOcclusion()));
        item(name, house, p -> new BlockItemWithRender(house, p));
        return house;
    }

    /** Registers a block and its plain block item. */
    private static Block block(String name, Supplier<? extends Block> factory) {
        // Registers the block first, so the BlockItem is built around the registered instance.
        Block block = blockOnly(name, factory);
        item(name, block, p -> new BlockItem(block, p));
        return block;
    }

    /**
     * building is set only for the length of the factory call, so props() called during
     * construction gets this block's key. The key and the registry id both come from the same
     * Identifier.
     */
    private static Block blockOnly(String name, Supplier<? extends Block> factory) {
        Identifier id = IafMod.id(name);
        building = ResourceKey.create(Registries.BLOCK, id);
        Block block = factory.get();
        building = null;
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /** Registers the block item of {@code block}; it goes in the blocks tab unless the block opts out. */
    private static Item item(String name, Block block, Function<Item.Properties, Item> factory) {
        // The item id equals the block id, and useBlockDescriptionPrefix gives the item its
        // block's translation key.
        Identifier id = IafMod.id(name);
        Item item = Registry.register(BuiltInRegistries.ITEM, id, factory.apply(new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix()));
        // A block without INoTab always gets its item into the blocks tab; one with INoTab gets it
        // in only when shouldBeInTab() returns true.
        if (!(block instanceof INoTab noTab) || noTab.shouldBeInTab()) {
            IafItemRegistry.TAB_BLOCKS.add(item);
        }
        return item;
    }
}
