/*
 * Registers the mod's block-entity types in one static pass and keeps each in a public static
 * field, which stays null until init runs. register ties each factory to the set of blocks allowed
 * to host it. Of the eight types, only the pixie house, dread spawner and dread portal are tied to
 * blocks. The other five use an anonymous BlockEntity subclass with no behaviour of its own.
 */
package com.torritia.entity.tile;

import com.torritia.IafMod;
import com.torritia.block.IafBlockRegistry;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The mod's block-entity types, registered as {@code <modid>:<snake_case>}; runs after the blocks.
 * Types whose block is not in {@link IafBlockRegistry} are valid for no block yet.
 */
public final class IafTileEntityRegistry {

    public static BlockEntityType<TileEntityPixieHouse> PIXIE_HOUSE;
    public static BlockEntityType<TileEntityDreadSpawner> DREAD_SPAWNER;
    public static BlockEntityType<BlockEntity> DREAD_PORTAL;
    public static BlockEntityType<BlockEntity> PODIUM;
    public static BlockEntityType<BlockEntity> IAF_LECTERN;
    public static BlockEntityType<BlockEntity> EGG_IN_ICE;
    public static BlockEntityType<BlockEntity> PIXIE_JAR;
    public static BlockEntityType<BlockEntity> GHOST_CHEST;

    private IafTileEntityRegistry() {
    }

    public static void init() {
        // One type serves all six pixie-house blocks; TileEntityPixieHouse works out the house
        // kind from the block.
        PIXIE_HOUSE = register("pixie_house", TileEntityPixieHouse::new,
                IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_RED, IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_BROWN,
                IafBlockRegistry.PIXIE_HOUSE_OAK, IafBlockRegistry.PIXIE_HOUSE_BIRCH,
                IafBlockRegistry.PIXIE_HOUSE_SPRUCE, IafBlockRegistry.PIXIE_HOUSE_DARK_OAK);
        DREAD_SPAWNER = register("dread_spawner", TileEntityDreadSpawner::new, IafBlockRegistry.DREAD_SPAWNER);
        // The lambda reads DREAD_PORTAL only when a block entity is created, not when the lambda
        // is made. By then the field holds the type that this statement assigns.
        DREAD_PORTAL = register("dread_portal", (pos, state) -> new BlockEntity(DREAD_PORTAL, pos, state) {},
                IafBlockRegistry.DREAD_PORTAL);
        PODIUM = register("podium", (pos, state) -> new BlockEntity(PODIUM, pos, state) {});
        IAF_LECTERN = register("iaf_lectern", (pos, state) -> new BlockEntity(IAF_LECTERN, pos, state) {});
        EGG_IN_ICE = register("egg_in_ice", (pos, state) -> new BlockEntity(EGG_IN_ICE, pos, state) {});
        PIXIE_JAR = register("pixie_jar", (pos, state) -> new BlockEntity(PIXIE_JAR, pos, state) {});
        GHOST_CHEST = register("ghost_chest", (pos, state) -> new BlockEntity(GHOST_CHEST, pos, state) {});
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name,
            BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        // Set.of rejects null and repeated elements, so every block field passed in must already
        // be set and appear only once. A call with no blocks gives an empty set.
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IafMod.id(name),
                new BlockEntityType<>(factory, Set.of(blocks)));
    }
}
