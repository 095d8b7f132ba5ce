// Stand-in for Minecraft's StructureType (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    StructureType<Structure> BURIED_TREASURE = register("buried_treasure");
    StructureType<Structure> DESERT_PYRAMID = register("desert_pyramid");
    StructureType<Structure> IGLOO = register("igloo");
    StructureType<net.minecraft.world.level.levelgen.structure.structures.JigsawStructure> JIGSAW = register("jigsaw",
            net.minecraft.world.level.levelgen.structure.structures.JigsawStructure.CODEC);
    StructureType<Structure> JUNGLE_TEMPLE = register("jungle_temple");
    StructureType<Structure> MINESHAFT = register("mineshaft");
    StructureType<Structure> OCEAN_MONUMENT = register("ocean_monument");
    StructureType<Structure> OCEAN_RUIN = register("ocean_ruin");
    StructureType<Structure> RUINED_PORTAL = register("ruined_portal");
    StructureType<Structure> SHIPWRECK = register("shipwreck");
    StructureType<Structure> STRONGHOLD = register("stronghold");
    StructureType<Structure> SWAMP_HUT = register("swamp_hut");
    StructureType<Structure> WOODLAND_MANSION = register("woodland_mansion");

    MapCodec<S> codec();

    private static StructureType<Structure> register(String name) {
        // Every type registered this way decodes to null; the game's types each have a codec that
        // builds their structure.
        return register(name, MapCodec.unit(() -> null));
    }

    private static <S extends Structure> StructureType<S> register(String name, MapCodec<S> codec) {
        return Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Identifier.withDefaultNamespace(name), () -> codec);
    }
}
