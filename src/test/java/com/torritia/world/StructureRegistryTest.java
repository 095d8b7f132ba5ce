/*
 * Checks the mod's structure registrations and save round trips. One test looks up ten structure
 * type ids. Another saves a citadel in a snowy plains world to a temporary folder, opens a second
 * level on that folder, and compares the reloaded piece with the saved one. The last loads a
 * hand-written tag bearing an old hall piece id and checks that it becomes a
 * DragonHallPieces.Legacy piece of that same registered type.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.boss.CastleWard;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DragonHallPieces;
import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The structure and piece types the mod registers, and saved starts and pieces loading back. */
class StructureRegistryTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void everyStructureTypeIsRegistered() {
        for (String id : new String[] {"dragon_hall", "dragon_roost", "dragon_cave", "dread_throne", "dread_spire",
                "pillager_kingdom", "pixie_sanctuary", "pixie_cavern", "witch_cottage", "hydra_cave"}) {
            // The id is the failure message, so a missing registration names itself.
            assertNotNull(BuiltInRegistries.STRUCTURE_TYPE.getValue(IafMod.id(id)), id);
        }
    }

    @Test
    void citadelSavedWithItsChunksReloadsWithItsThrone(@TempDir Path folder) throws IOException {
        // The world is written under the JUnit temporary folder, which is reopened below.
        ServerLevel level = Worlds.data("minecraft:snowy_plains", folder);
        Holder<Structure> throne = level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).getOrThrow(CastleWard.CITADEL);
        ChunkPos at = ChunkPos.containing(level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(throne), BlockPos.ZERO, 100, false).getFirst());
        // The start's first piece is cast to CitadelPiece to read its throne seat.
        CitadelPiece piece = (CitadelPiece) level.getChunk(at.x(), at.z()).getStartForStructure(throne.value()).getPieces().getFirst();
        // Also generates the chunk holding the throne seat, so the save writes it; the reloaded
        // level looks the start up from that position.
        level.getChunk(piece.throneSeat());
        // Writes the generated chunks into the folder before a second level is opened on it.
        level.getChunkSource().save();

        // A new level over the same folder must rebuild the start from the saved chunks alone.
        ServerLevel again = Worlds.data("minecraft:snowy_plains", folder);
        StructureStart start = again.structureManager().getStructureAt(piece.throneSeat(),
                again.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).getValue(CastleWard.CITADEL));
        CitadelPiece back = assertInstanceOf(CitadelPiece.class, start.getPieces().getFirst());
        assertEquals(piece.getBoundingBox(), back.getBoundingBox());
        assertEquals(piece.throneSeat(), back.throneSeat());
    }

    @Test
    void olderHallPiecesLoadAsEmptyLegacyPieces() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", IafMod.id("dragon_hall_cavern").toString());
        // BB holds min x, y, z then max x, y, z, here a 10 by 10 by 10 box.
        tag.putIntArray("BB", new int[] {0, 0, 0, 9, 9, 9});
        StructurePiece loaded = assertInstanceOf(DragonHallPieces.Legacy.class, BuiltInRegistries.STRUCTURE_PIECE
                .getValue(Identifier.parse(tag.getStringOr("id", ""))).load(StructurePieceSerializationContext.fromLevel(Worlds.server(Level.OVERWORLD).overworld()), tag));
        // The legacy piece keeps the registered type of the old id it was saved under.
        assertEquals(BuiltInRegistries.STRUCTURE_PIECE.getValue(IafMod.id("dragon_hall_cavern")), loaded.getType());
    }
}
