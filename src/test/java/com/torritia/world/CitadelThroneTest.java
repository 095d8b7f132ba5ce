/*
 * Tests a Dread Citadel that Gen builds from a DreadThroneStructure found at chunk 0,0 with seed
 * 1. One test checks the Black Frost guard as it was spawned. The other rewrites the built keep
 * into its older layout. It then adds the structure to the registry and keeps its start, as a
 * saved world would. Next it ticks the server and expects the keep to be rebuilt over many ticks.
 * The dais changes first. The queen, guard and chest move to their current spots only later, so
 * the old chest still holds its items mid-rebuild.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.boss.CastleWard;
import com.torritia.entity.DreadDragons;
import com.torritia.entity.EntityBlackFrostGuard;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DreadThroneStructure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An older citadel's keep made anew around the sleeping queen; her guard, a Black Frost from the dread-dragon factory. */
class CitadelThroneTest {
    /** The throne row of the older keep layout. */
    private static final int OLD_THRONE_V = 121;

    @BeforeAll
    static void start() {
        // This boots the mod once for the class, before any field's Gen is made.
        Boot.mod();
    }

    /**
     * 0.5F is the biome temperature and 75 the ground height, the same world DreadStructuresTest
     * uses.
     */
    private final Gen gen = new Gen(0.5F, 75);
    private final Structure throne = new DreadThroneStructure(new Structure.StructureSettings(HolderSet.direct()));
    /**
     * The supplier returns this one throne instance, which is also the instance later added to the
     * registry.
     */
    private final StructureStart start = gen.find(s -> throne, 0, 0, 1L).orElseThrow();
    /**
     * The first piece of the start is the citadel, whose at, gate, guard and throneSeat give every
     * position checked.
     */
    private final CitadelPiece citadel = (CitadelPiece) gen.build(start).pieces.getFirst();

    @Test
    void guardIsAnAgedMaleBlackFrostHomedAtItsPost() {
        EntityBlackFrostGuard guard = gen.entities(EntityBlackFrostGuard.class).getFirst();
        assertTrue(guard.isBlackFrost() && guard.dreadMount && guard.isMale());
        // The guard is expected to be 125 days old.
        assertEquals(125, guard.getAgeInDays());
        assertEquals("entity.iceandfire_fabric.black_frost", ((MutableComponent) guard.getCustomName()).key());
        // Max health must match the factory constant within half a point, and the guard starts at
        // full health.
        assertEquals(DreadDragons.BLACK_FROST_HEALTH, guard.getMaxHealth(), 0.5);
        assertEquals(guard.getMaxHealth(), guard.getHealth());
        assertTrue(guard.isPersistenceRequired() && guard.hasHomePosition);
        // The guard's home is the citadel's guard post.
        assertEquals(citadel.guard(), guard.homePos.position());
    }

    @Test
    void olderKeepIsRebuiltRowByRowThenQueenGuardAndChestMove() {
        // the world knows the citadel and holds its start, as a saved world does
        ((MappedRegistry<Structure>) gen.level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE)).add(CastleWard.CITADEL, throne);
        gen.keep(start);
        // the older layout: the queen and the chest further back, no chest by today's throne, a changed dais
        int y = citadel.gate().getY();
        // Both chests sit two rows past their throne row at the same side offset, so only the row
        // differs between layouts.
        BlockPos oldSeat = citadel.at(0, OLD_THRONE_V + 1, y + 3);
        BlockPos oldChest = citadel.at(-3, OLD_THRONE_V + 2, y + 3);
        BlockPos newChest = citadel.at(-3, CitadelPiece.THRONE_V + 2, y + 3);
        // Today's chest is cleared and an old one placed, holding a shard and loot table seed 5,
        // so the move can be checked for both.
        gen.level.setBlock(newChest, Blocks.AIR.defaultBlockState(), 2);
        gen.level.setBlock(oldChest, Blocks.CHEST.defaultBlockState(), 2);
        ChestBlockEntity chest = (ChestBlockEntity) gen.level.getBlockEntity(oldChest);
        chest.setItem(0, new ItemStack(Items.AMETHYST_SHARD));
        chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, IafMod.id("chest/mausoleum_chest")), 5L);
        BlockPos dais = citadel.throneSeat().below();
        // The block under today's seat is kept before being swapped for gold, so the rebuild can
        // be compared against it.
        BlockState kept = gen.level.getBlockState(dais);
        gen.level.setBlock(dais, Blocks.GOLD_BLOCK.defaultBlockState(), 2);
        EntityCryonaAsleep queen = gen.entities(EntityCryonaAsleep.class).getFirst();
        queen.seat(oldSeat, null);
        EntityBlackFrostGuard guard = gen.entities(EntityBlackFrostGuard.class).getFirst();
        // The guard is moved off its post so that its return can be seen.
        guard.place(citadel.at(6, 100, y), 0.0F);
        // a player in creative looks on from the keep, so its chunks load and tick
        BlockPos keep = citadel.at(0, 90, y + 3);
        // The creative player at the keep keeps those chunks loaded and ticking.
        Worlds.player(gen.level, keep.getX() + 0.5, keep.getY(), keep.getZ() + 0.5).getAbilities().instabuild = true;

        ticks(30);
        // After 30 ticks the queen is still at the old seat.
        assertEquals(oldSeat, queen.throne());
        // mid-rebuild, the dais made anew and the queen not yet moved, the old chest still holds
        // its items, so a stop now loses nothing
        for (int i = 0; i < 60 && !gen.level.getBlockState(dais).equals(kept); i++) ticks(1);
        assertEquals(oldSeat, queen.throne());
        assertTrue(chest.getItem(0).is(Items.AMETHYST_SHARD));
        // Sixty more ticks finish the moves.
        ticks(60);
        assertEquals(citadel.throneSeat(), queen.throne());
        assertEquals(citadel.throneSeat(), queen.blockPosition());
        // The guard is placed at the bottom centre of its post's block.
        assertEquals(Vec3.atBottomCenterOf(citadel.guard()), guard.position());
        assertEquals(kept, gen.level.getBlockState(dais));
        ChestBlockEntity moved = (ChestBlockEntity) gen.level.getBlockEntity(newChest);
        assertTrue(moved.getItem(0).is(Items.AMETHYST_SHARD));
        // The moved chest keeps the shard and the loot table seed of 5.
        assertEquals(5L, moved.getLootTableSeed());
        // The old chest is left empty.
        assertTrue(chest.getItem(0).isEmpty());
    }

    private void ticks(int n) {
        // Each step ticks the whole server, so the level, its entities and the player advance
        // together.
        for (int i = 0; i < n; i++) gen.level.getServer().tickServer();
    }
}
