/*
 * Registers each of the mod's structure types and structure piece types in Minecraft's built-in
 * registries, each under an id from IafMod.id. Every static field is registered as the class
 * initialises, in declaration order, so one call to init() performs all the registrations.
 * Structure types wrap each structure's codec. Piece types are factories that rebuild a saved
 * piece from its tag and are found again through the id the piece was saved under. The structure
 * classes return these fields from type(), and HydraCavePiece passes its piece type to its super
 * constructor.
 */
package com.torritia.world.structure;

import com.torritia.IafMod;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** Registry of the mod's structure types and their placeable pieces. */
public final class IafStructures {

    /**
     * Private constructor, because the class only holds constants.
     */
    private IafStructures() {}

    // --- Dragon Hall keep ---

    public static final StructureType<DragonHallStructure> DRAGON_HALL =
            type("dragon_hall", DragonHallStructure.CODEC);

    /**
     * Each piece lambda ignores the serialization context and hands only the saved tag to the
     * piece's tag constructor.
     */
    public static final StructurePieceType KEEP_CASTLE = piece(
            "dragon_keep_castle", (context, tag) -> new DragonHallPieces.Castle(tag));
    public static final StructurePieceType KEEP_STAIR = piece(
            "dragon_keep_stair", (context, tag) -> new DragonHallPieces.Stair(tag));
    public static final StructurePieceType KEEP_FORGE = piece(
            "dragon_keep_forge", (context, tag) -> new DragonHallPieces.Forge(tag));
    public static final StructurePieceType KEEP_DESCENT = piece(
            "dragon_keep_descent", (context, tag) -> new DragonHallPieces.Descent(tag));
    public static final StructurePieceType KEEP_ARENA = piece(
            "dragon_keep_arena", (context, tag) -> new DragonHallPieces.Arena(tag));

    // --- Legacy Dragon Hall pieces ---

    public static final StructurePieceType HALL_CASTLE = legacy("dragon_hall_castle");
    /**
     * Pieces saved under these ids still load, each as DragonHallPieces.Legacy carrying its own
     * type.
     */
    public static final StructurePieceType HALL_RAMP = legacy("dragon_hall_ramp");
    public static final StructurePieceType HALL_HALL = legacy("dragon_hall_hall");
    public static final StructurePieceType HALL_CAVERN = legacy("dragon_hall_cavern");

    public static final StructureType<DragonRoostStructure> DRAGON_ROOST =
            type("dragon_roost", DragonRoostStructure.CODEC);
    public static final StructurePieceType ROOST_PIECE = piece(
            "dragon_roost", (context, tag) -> new DragonLairPieces.Roost(tag));

    public static final StructureType<DragonCaveStructure> DRAGON_CAVE =
            type("dragon_cave", DragonCaveStructure.CODEC);
    public static final StructurePieceType CAVE_PIECE = piece(
            "dragon_cave", (context, tag) -> new DragonLairPieces.Cave(tag));

    public static final StructureType<DreadThroneStructure> DREAD_THRONE =
            type("dread_throne", DreadThroneStructure.CODEC);
    public static final StructurePieceType DREAD_THRONE_PIECE = piece(
            "dread_throne", (context, tag) -> new DreadPieces.Throne(tag));
    /**
     * CitadelPiece, the piece DreadThroneStructure adds, is reloaded through this type.
     */
    public static final StructurePieceType DREAD_CITADEL_PIECE = piece(
            "dread_citadel", (context, tag) -> new CitadelPiece(tag));

    public static final StructureType<DreadSpireStructure> DREAD_SPIRE =
            type("dread_spire", DreadSpireStructure.CODEC);
    public static final StructurePieceType DREAD_SPIRE_PIECE = piece(
            "dread_spire", (context, tag) -> new DreadPieces.Spire(tag));

    public static final StructureType<PillagerKingdomStructure> PILLAGER_KINGDOM =
            type("pillager_kingdom", PillagerKingdomStructure.CODEC);
    public static final StructurePieceType KINGDOM = piece(
            "pillager_kingdom", (context, tag) -> new PillagerKingdomPiece(tag));

    public static final StructureType<PixieSanctuaryStructure> PIXIE_SANCTUARY =
            type("pixie_sanctuary", PixieSanctuaryStructure.CODEC);
    public static final StructurePieceType SANCTUARY = piece(
            "pixie_sanctuary", (context, tag) -> new PixieSanctuaryPiece(tag));

    public static final StructureType<PixieCavernStructure> PIXIE_CAVERN =
            type("pixie_cavern", PixieCavernStructure.CODEC);
    public static final StructurePieceType CAVERN = piece(
            "pixie_cavern", (context, tag) -> new PixieCavernPiece(tag));

    public static final StructureType<WitchCottageStructure> WITCH_COTTAGE =
            type("witch_cottage", WitchCottageStructure.CODEC);
    public static final StructurePieceType WITCH_COTTAGE_PIECE = piece(
            "witch_cottage", (context, tag) -> new WitchCottagePiece(tag));

    public static final StructureType<HydraCaveStructure> HYDRA_CAVE =
            type("hydra_cave", HydraCaveStructure.CODEC);
    /**
     * A saved Hydra lair is rebuilt through HydraCavePiece's tag constructor by this entry.
     */
    public static final StructurePieceType HYDRA_CAVE_PIECE = piece(
            "hydra_cave", (context, tag) -> new HydraCavePiece(tag));

    private static <S extends Structure> StructureType<S> type(String path, MapCodec<S> codec) {
        // StructureType has a single codec() method, so this lambda makes a type that always
        // returns the given codec.
        return Registry.register(BuiltInRegistries.STRUCTURE_TYPE, IafMod.id(path), () -> codec);
    }

    /**
     * Registers a piece type whose saved pieces load as {@link DragonHallPieces.Legacy}, which needs
     * its own type, hence the self-reference.
     */
    private static StructurePieceType legacy(String path) {
        // A one-element array lets the lambda refer to the type it is being assigned to, which a
        // local variable cannot do inside its own initializer. self[0] is read only when a saved
        // piece loads, after the assignment has run.
        StructurePieceType[] self = new StructurePieceType[1];
        self[0] = piece(path, (context, tag) -> new DragonHallPieces.Legacy(self[0], tag));
        return self[0];
    }

    private static StructurePieceType piece(String path, StructurePieceType type) {
        // Registry.register returns the value it stores, so each field holds the same object the
        // registry holds.
        return Registry.register(BuiltInRegistries.STRUCTURE_PIECE, IafMod.id(path), type);
    }

    /** Forces class load so the registry fields are populated. */
    public static void init() {}
}
