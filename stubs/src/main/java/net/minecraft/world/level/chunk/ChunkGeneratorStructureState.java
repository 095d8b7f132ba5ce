// Stand-in for Minecraft's ChunkGeneratorStructureState (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** The world seed and the structure sets a level's generator places: those with a structure that may start in one of its biomes. */
public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<StructureSet> possibleStructureSets = new ArrayList<>();
    private final Map<Structure, List<StructurePlacement>> placements = new HashMap<>();

    public ChunkGeneratorStructureState(long levelSeed, BiomeSource biomeSource, Iterable<StructureSet> structureSets) {
        // This stub gathers each structure's placements eagerly here, whereas the game fills that
        // map lazily on first use and also works out concentric-ring positions, which this stub
        // never does.
        this.levelSeed = levelSeed;
        Set<Holder<Biome>> possible = biomeSource.possibleBiomes();
        for (StructureSet set : structureSets) {
            if (set.structures().stream().noneMatch(e -> e.structure().value().biomes().stream().anyMatch(possible::contains))) continue;
            possibleStructureSets.add(set);
            for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                placements.computeIfAbsent(entry.structure().value(), s -> new ArrayList<>()).add(set.placement());
            }
        }
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public List<StructureSet> possibleStructureSets() {
        return possibleStructureSets;
    }

    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        return placements.getOrDefault(structure.value(), List.of());
    }
}
