package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DragonHallPieces;
import com.torritia.world.structure.DreadThroneStructure;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J60: the structure and piece types the mod registers, and saved pieces loading back. */
class StructureRegistryTest {
    private static final StructurePieceSerializationContext CONTEXT = new StructurePieceSerializationContext();

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    private static StructurePiece reload(CompoundTag tag) {
        return BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(tag.getStringOr("id", ""))).load(CONTEXT, tag);
    }

    @Test
    void everyStructureTypeIsRegistered() {
        for (String id : new String[] {"dragon_hall", "dragon_roost", "dragon_cave", "dread_throne", "dread_spire",
                "pillager_kingdom", "pixie_sanctuary", "pixie_cavern", "witch_cottage", "hydra_cave"}) {
            assertNotNull(BuiltInRegistries.STRUCTURE_TYPE.getValue(IafMod.id(id)), id);
        }
    }

    @Test
    void savedCitadelReloadsWithItsThrone() {
        Gen gen = new Gen(0.5F, 75);
        CitadelPiece piece = (CitadelPiece) gen.find(DreadThroneStructure::new, 0, 0, 1L).orElseThrow()
                .getPiecesBuilder().build().pieces().getFirst();
        CompoundTag tag = piece.createTag(CONTEXT);
        assertEquals(IafMod.id("dread_citadel").toString(), tag.getStringOr("id", ""));
        CitadelPiece loaded = assertInstanceOf(CitadelPiece.class, reload(tag));
        assertEquals(piece.getBoundingBox(), loaded.getBoundingBox());
        assertEquals(piece.throneSeat(), loaded.throneSeat());
    }

    @Test
    void olderHallPiecesLoadAsEmptyLegacyPieces() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", IafMod.id("dragon_hall_cavern").toString());
        tag.putIntArray("BB", new int[] {0, 0, 0, 9, 9, 9});
        StructurePiece loaded = assertInstanceOf(DragonHallPieces.Legacy.class, reload(tag));
        assertEquals(BuiltInRegistries.STRUCTURE_PIECE.getValue(IafMod.id("dragon_hall_cavern")), loaded.getType());
    }
}
