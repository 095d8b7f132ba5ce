package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.boss.CastleWard;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DragonHallPieces;
import com.torritia.world.structure.DreadThroneStructure;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J60: the structure and piece types the mod registers, and saved starts and pieces loading back. */
class StructureRegistryTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void everyStructureTypeIsRegistered() {
        for (String id : new String[] {"dragon_hall", "dragon_roost", "dragon_cave", "dread_throne", "dread_spire",
                "pillager_kingdom", "pixie_sanctuary", "pixie_cavern", "witch_cottage", "hydra_cave"}) {
            assertNotNull(BuiltInRegistries.STRUCTURE_TYPE.getValue(IafMod.id(id)), id);
        }
    }

    @Test
    void savedCitadelStartReloadsWithItsThrone() {
        Gen gen = new Gen(0.5F, 75);
        Structure throne = new DreadThroneStructure(new Structure.StructureSettings(HolderSet.direct()));
        ((MappedRegistry<Structure>) gen.level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE)).add(CastleWard.CITADEL, throne);
        StructureStart start = gen.find(s -> throne, 0, 0, Gen.SEED).orElseThrow();
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(gen.level);
        CompoundTag tag = start.createTag(context, start.getChunkPos());
        assertEquals(IafMod.id("dread_citadel").toString(), tag.getListOrEmpty("Children").getCompoundOrEmpty(0).getStringOr("id", ""));
        StructureStart loaded = StructureStart.loadStaticStart(context, tag, Gen.SEED);
        assertSame(throne, loaded.getStructure());
        CitadelPiece piece = (CitadelPiece) start.getPieces().getFirst();
        CitadelPiece back = assertInstanceOf(CitadelPiece.class, loaded.getPieces().getFirst());
        assertEquals(piece.getBoundingBox(), back.getBoundingBox());
        assertEquals(piece.throneSeat(), back.throneSeat());
    }

    @Test
    void olderHallPiecesLoadAsEmptyLegacyPieces() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", IafMod.id("dragon_hall_cavern").toString());
        tag.putIntArray("BB", new int[] {0, 0, 0, 9, 9, 9});
        StructurePiece loaded = assertInstanceOf(DragonHallPieces.Legacy.class, BuiltInRegistries.STRUCTURE_PIECE
                .getValue(Identifier.parse(tag.getStringOr("id", ""))).load(StructurePieceSerializationContext.fromLevel(new Gen(0.5F, 64).level), tag));
        assertEquals(BuiltInRegistries.STRUCTURE_PIECE.getValue(IafMod.id("dragon_hall_cavern")), loaded.getType());
    }
}
