/*
 * Checks that PendingWorldgen holds writes aimed at an unloaded chunk between featureStarts and
 * featureEnds, and applies them when that chunk loads. The test queues a chest, its loot table and
 * seed, and a coloured pixie at 800,70,800, then reads the queued block back. It ticks with no
 * player, then places one and ticks until the queue is empty. Finally it finds the chest, its seed
 * and the pixie's colour in the world.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Writes meant for an unloaded chunk wait, and land once it loads. */
class PendingWorldgenTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void queuedBlocksLootAndEntitiesLandWhenTheChunkLoads() {
        Gen gen = new Gen(0.8F, 70);
        // Block 800 lies in chunk 50,50; the waiting count below shows it is not yet loaded.
        BlockPos at = new BlockPos(800, 70, 800);
        PendingWorldgen.featureStarts();
        PendingWorldgen.setBlock(gen.level, at, Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) PendingWorldgen.getBlockEntity(gen.level, gen.level, at))
                .setLootTable(ResourceKey.create(Registries.LOOT_TABLE, com.torritia.IafMod.id("chest/graveyard")), 5L);
        EntityPixie pixie = IafEntityRegistry.PIXIE.create(gen.level, EntitySpawnReason.STRUCTURE);
        pixie.snapTo(800.5, 71, 800.5, 0, 0);
        pixie.setColor(3);
        PendingWorldgen.addEntity(gen.level, pixie);
        // Closes the batch; after this the queued state reads back through PendingWorldgen and
        // exactly one chunk waits.
        PendingWorldgen.featureEnds(gen.level);
        assertEquals(Blocks.CHEST.defaultBlockState(), PendingWorldgen.getBlockState(gen.level, gen.level, at));
        assertEquals(1, PendingWorldgen.waitingChunks(gen.level));

        // Twenty ticks without a player do not load the chunk, so the writes are still queued.
        for (int i = 0; i < 20; i++) gen.level.getServer().tickServer();
        assertEquals(1, PendingWorldgen.waitingChunks(gen.level));
        // a player comes by: the chunk loads
        Worlds.player(gen.level, 800.5, 70.0, 800.5);
        for (int i = 0; i < 10; i++) gen.level.getServer().tickServer();
        assertEquals(0, PendingWorldgen.waitingChunks(gen.level));
        assertTrue(gen.level.getBlockState(at).is(Blocks.CHEST));
        // The seed 5 set on the queued block entity reaches the real chest.
        assertEquals(5L, ((ChestBlockEntity) gen.level.getBlockEntity(at)).getLootTableSeed());
        EntityPixie landed = gen.level.getEntitiesOfClass(EntityPixie.class, new AABB(at).inflate(2)).getFirst();
        // The colour 3 set before queueing survives on the placed pixie.
        assertEquals(3, landed.getColor());
    }
}
