/*
 * Uses the launcher's default world built from the mod's data, so structures and features come
 * from ordinary chunk generation rather than from a hand-made start. The kingdom test finds the
 * nearest pillager kingdom and loads its unloaded chunk to get the start. It checks that every
 * chunk of the box references that start, that the contents match a directly built kingdom, and
 * that the structure manager returns the same start at the box centre. The roost test checks which
 * biomes carry the roost feature, then generates chunks ring by ring until a dragon stands outside
 * any structure, and checks its element and copper pile.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/**
 * A world's chunks start the mod's structures as their sets place them and build them as the
 * Chunks they cover are made; mountain chunks place the roost feature.
 */
class StructureGenerationTest {
    @Test
    void kingdomStartsBeforeItsChunkIsMadeAndIsBuiltAsTheChunksOfItsBoxAreMade() {
        Gen gen = Gen.data("minecraft:plains");
        ServerLevel level = gen.level;
        Holder<Structure> kingdom = level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE)
                .getOrThrow(ResourceKey.create(Registries.STRUCTURE, IafMod.id("pillager_kingdom")));
        // Searches up to 100 from the origin; the first element of the returned pair is the
        // structure's position.
        ChunkPos chunk = ChunkPos.containing(level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(kingdom), BlockPos.ZERO, 100, false).getFirst());
        // The chunk is not loaded yet, so the start read next comes from generating it here.
        assertNull(level.getChunkIfLoaded(chunk));

        StructureStart start = level.getChunk(chunk.x(), chunk.z()).getStartForStructure(kingdom.value());
        // Setting the box lets census and loot read the generated kingdom instead of a built one.
        gen.box = start.getBoundingBox();
        for (int x = gen.box.minX() >> 4; x <= gen.box.maxX() >> 4; x++) {
            for (int z = gen.box.minZ() >> 4; z <= gen.box.maxZ() >> 4; z++) {
                // chunk.pack() is the start chunk's long key; each chunk of the box must list it
                // among the kingdom's references.
                assertTrue(level.getChunk(x, z).getAllReferences().get(kingdom.value()).contains(chunk.pack()));
            }
        }
        // These are the same counts PillagerKingdomTest expects from a directly built kingdom: 11
        // pillagers and 5 chests.
        assertEquals(11, gen.census().get("pillager"));
        assertEquals(5, gen.loot().size());
        // assertSame requires the very same start object, not an equal copy.
        assertSame(start, level.structureManager().getStructureWithPieceAt(gen.box.getCenter(), h -> h.is(kingdom.unwrapKey().orElseThrow())));
    }

    @Test
    void mountainChunksPlaceTheRoostOfTheirElement() {
        Gen gen = Gen.data("minecraft:meadow");
        ServerLevel level = gen.level;
        PlacedFeature roost = level.registryAccess().<PlacedFeature>lookupOrThrow(Registries.PLACED_FEATURE).getValue(IafMod.id("mountain_dragon_roost"));
        Registry<Biome> biomes = level.registryAccess().lookupOrThrow(Registries.BIOME);
        assertTrue(biomes.getValue(Identifier.withDefaultNamespace("meadow")).getGenerationSettings().hasFeature(roost));
        assertFalse(biomes.getValue(Identifier.withDefaultNamespace("plains")).getGenerationSettings().hasFeature(roost));
        // chunks made ring by ring around the origin until a dragon stands where no structure reaches
        EntityDragonBase dragon = null;
        // The loop stops as soon as a dragon is found, or after ring 16, which covers 33 by 33
        // chunks.
        for (int ring = 0; dragon == null && ring <= 16; ring++) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    // Only cells on the ring's border are loaded; ring 2 adds the 16 chunks around
                    // the 3 by 3 already made.
                    if (Math.max(Math.abs(x), Math.abs(z)) == ring) level.getChunk(x, z);
                }
            }
            // Ring 16 reaches block 16 * 16 + 15 = 271, inside the 300-block search box. Dragons
            // in chunks with structure references are skipped, so a structure's dragon is not
            // mistaken for the roost's.
            dragon = level.getEntitiesOfClass(EntityDragonBase.class, new AABB(-300, -64, -300, 300, 320, 300)).stream()
                    .filter(d -> level.getChunk(d.blockPosition()).getAllReferences().isEmpty()).findFirst().orElse(null);
        }
        assertNotNull(dragon);
        assertEquals(DragonType.LIGHTNING, dragon.dragonType);
        BlockPos at = dragon.blockPosition();
        // A box 21 wide and 9 high centred on the dragon, searched for the roost's copper pile.
        gen.box = new BoundingBox(at.getX() - 10, at.getY() - 4, at.getZ() - 10, at.getX() + 10, at.getY() + 4, at.getZ() + 10);
        assertTrue(gen.blocks().containsKey(IafBlockRegistry.COPPER_PILE));
    }
}
