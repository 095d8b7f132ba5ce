/*
 * Boots the game and the mod once, then calls vanilla code paths so that the mod's mixins take
 * effect inside them. The first test round-trips extra entity data through a Zombie save. The
 * second checks that worldgen writes outside a WorldGenRegion are deferred. The third checks that
 * a world whose only extra dimension is the mod's own still bakes as stable.
 */
package com.torritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Lifecycle;
import com.torritia.citadel.server.entity.EntityDataHolder;
import com.torritia.world.PendingWorldgen;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Server-side invokers, accessors and hooks, and the mod's dimensions counted as stable, through the game's own paths, with the mod's mixins applied as the loader applies them. */
class MixinHooksTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void entityDataIsSavedWithTheEntityAndLoadedBack() {
        // Worlds.server provides a running server level, so no real world is loaded from disk.
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        Zombie saved = new Zombie(EntityTypes.ZOMBIE, level);
        ((EntityDataHolder) saved).iaf$getData().putInt("Frozen", 40);
        // An int needs no registry access, so a save without context and a load with a null
        // registry are enough here.
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        saved.saveWithoutId(output);

        Zombie loaded = new Zombie(EntityTypes.ZOMBIE, level);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, null, output.buildResult()));
        // The value comes back only through the save and load that the mixins extend, because the
        // loaded Zombie is a different object.
        assertEquals(40, ((EntityDataHolder) loaded).iaf$getData().getIntOr("Frozen", 0));

        TagValueOutput untouched = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        new Zombie(EntityTypes.ZOMBIE, level).saveWithoutId(untouched);
        // A Zombie whose extra data was never touched writes no "iceandfire_fabric:data" key.
        assertFalse(untouched.buildResult().contains("iceandfire_fabric:data"));
    }

    @Test
    void worldgenWritesPastTheRegionWaitForTheirChunk() {
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        // The level-load event is fired by hand, as the server would fire it, before the region is
        // used.
        ServerLevelEvents.LOAD.invoker().onLevelLoad(level.getServer(), level);
        WorldGenRegion region = new WorldGenRegion(level, new ChunkPos(0, 0), 8);
        // x 20 lies in chunk 1, so the block lands in the level at once and nothing waits.
        assertTrue(region.setBlock(new BlockPos(20, 64, 5), Blocks.STONE.defaultBlockState(), 3, 512));
        assertEquals(0, PendingWorldgen.waitingChunks(level));
        assertSame(Blocks.STONE, level.getBlockState(new BlockPos(20, 64, 5)).getBlock());

        // x 70 lies in chunk 4, past the region, so setBlock still reports success but the write
        // is queued as one waiting chunk.
        assertTrue(region.setBlock(new BlockPos(70, 64, 5), Blocks.STONE.defaultBlockState(), 3, 512));
        assertEquals(1, PendingWorldgen.waitingChunks(level));
    }

    @Test
    void theModsLevelStemsCountAsStable() {
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        LevelStem stem = new LevelStem(null);
        ResourceKey<LevelStem> throne = ResourceKey.create(Registries.LEVEL_STEM, IafMod.id("frozen_throne"));
        ResourceKey<LevelStem> other = ResourceKey.create(Registries.LEVEL_STEM, Identifier.parse("othermod:void"));
        var stems = level.registryAccess().<LevelStem>lookupOrThrow(Registries.LEVEL_STEM);
        // A map holding only the mod's frozen_throne stem bakes as stable.
        assertSame(Lifecycle.stable(), new WorldDimensions(Map.of(throne, stem)).bake(stems).lifecycle());
        // Adding one stem from another namespace makes the baked dimensions experimental, so only
        // the mod's own keys are exempted.
        assertSame(Lifecycle.experimental(), new WorldDimensions(Map.of(throne, stem, other, stem)).bake(stems).lifecycle());
    }
}
