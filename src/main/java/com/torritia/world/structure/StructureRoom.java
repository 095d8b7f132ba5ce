package com.torritia.world.structure;

import com.torritia.IafMod;
import com.torritia.mixin.JigsawStructureAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

/**
 * Decides whether a structure should give way because it would overlap one of
 * this mod's own structures.
 *
 * <p>Between two structures of our own, the one whose set has the smaller spacing
 * gives way; on a tie the one whose set id sorts later keeps its place.
 */
public final class StructureRoom {

    // How far, in blocks, around a structure the starts of ours are looked for.
    private static final int OUR_REACH = 170;
    // Gap kept clear around each piece of ours.
    private static final int MARGIN = 3;

    // Caps on the measured reach of jigsaw structures.
    private static final int JIGSAW_REACH = 96;
    /**
     * Caps the jigsaw's measured vertical reach, applied both below and above the start.
     */
    private static final int JIGSAW_HEIGHT = 40;

    // Piece boxes of our structures, per seed, structure and start chunk.

    private record Key(long seed, Structure structure, int x, int z) {}

    private static final Map<Key, List<BoundingBox>> OURS = new ConcurrentHashMap<>();

    private static final AtomicBoolean WARNED = new AtomicBoolean();

    private static volatile Object setsFor;
    private static volatile List<Ours> sets = List.of();

    private record Ours(Structure structure, RandomSpreadStructurePlacement placement, int rank, String id) {

        // Whether this one keeps its place against the other: larger spacing first,
        // then the later id.

        boolean outranks(final Ours other) {
            // Ids of registered sets differ, so of two distinct sets exactly one outranks the
            // other. This means two of ours never both give way to each other.
            return this.rank == other.rank
                    ? this.id.compareTo(other.id) > 0
                    : this.rank > other.rank;
        }

    }

    private StructureRoom() {}

    // Whether the structure should not be made here because it would reach one of
    // ours. Any error is logged once and the structure is made as it is.

    public static boolean givesWay(final Structure self, final Structure.GenerationContext context,
            final Structure.GenerationStub stub) {
        try {
            // Only runtime exceptions are caught, and a failure lets the structure generate.
            return check(self, context, stub);
        } catch (final RuntimeException e) {
            // compareAndSet makes only the first failure across all threads get logged.
            if (WARNED.compareAndSet(false, true)) {
                IafMod.LOGGER.warn("Could not check the room of a structure (it is made as it is)", e);
            }
            return false;
        }
    }

    // Whether the structure is one of this mod's own.

    public static boolean ours(final Structure structure) {
        final StructureType<?> type = structure.type();
        return type == IafStructures.DRAGON_HALL
                || type == IafStructures.DRAGON_ROOST || type == IafStructures.DRAGON_CAVE
                || type == IafStructures.DREAD_THRONE || type == IafStructures.DREAD_SPIRE
                || type == IafStructures.PILLAGER_KINGDOM
                || type == IafStructures.PIXIE_SANCTUARY || type == IafStructures.PIXIE_CAVERN;
    }

    private static boolean check(final Structure self, final Structure.GenerationContext context,
            final Structure.GenerationStub stub) {

        final StructureType<?> type = self.type();

        // These are never held back.

        if (type == StructureType.STRONGHOLD || type == StructureType.MINESHAFT
                || type == StructureType.BURIED_TREASURE) {
            return false;
        }

        final List<Ours> all = sets(context);

        if (all.isEmpty()) {
            return false;
        }

        Ours mine = null;

        // A structure of ours that is in no qualifying set leaves mine null. It is then measured
        // by an estimated box and gives way to every one of ours.
        if (ours(self)) {
            for (final Ours o : all) {
                if (o.structure == self) {
                    mine = o;
                }
            }
        }

        final List<BoundingBox> room = room(self, stub, mine != null);

        if (room.isEmpty()) {
            return false;
        }

        // room is non-empty here, and whole ends up as one box enclosing every piece.
        BoundingBox whole = room.getFirst();
        for (final BoundingBox b : room) {
            whole = BoundingBox.encapsulating(whole, b);
        }

        final Set<Holder<Biome>> possible = context.biomeSource().possibleBiomes();

        for (final Ours o : all) {

            // Only structures of ours that outrank this one count.

            if (o == mine || mine != null && !o.outranks(mine)) {
                continue;
            }

            // Skip structures that can't appear in any biome of this world.
            if (o.structure.biomes().stream().noneMatch(possible::contains)) {
                continue;
            }

            final int spacing = o.placement.spacing();
            // blockToSectionCoord floors. For example, minX 0 minus the reach of 170 is -170,
            // which becomes chunk -11.
            final int cx0 = SectionPos.blockToSectionCoord(whole.minX() - OUR_REACH);
            final int cx1 = SectionPos.blockToSectionCoord(whole.maxX() + OUR_REACH);
            final int cz0 = SectionPos.blockToSectionCoord(whole.minZ() - OUR_REACH);
            final int cz1 = SectionPos.blockToSectionCoord(whole.maxZ() + OUR_REACH);

            // Every placement cell whose start could lie within reach.
            for (int gx = Math.floorDiv(cx0, spacing); gx <= Math.floorDiv(cx1, spacing); gx++) {
                for (int gz = Math.floorDiv(cz0, spacing); gz <= Math.floorDiv(cz1, spacing); gz++) {

                    final ChunkPos start = o.placement.getPotentialStructureChunk(context.seed(),
                            gx * spacing, gz * spacing);

                    // A cell can reach past the searched range, so its start may still fall
                    // outside it.
                    if (start.x() < cx0 || start.x() > cx1 || start.z() < cz0 || start.z() > cz1) {
                        continue;
                    }

                    if (!o.placement.applyAdditionalChunkRestrictions(start.x(), start.z(), context.seed())) {
                        continue;
                    }

                    // Each of their pieces is widened by MARGIN blocks on every side before
                    // testing for overlap.
                    for (final BoundingBox theirs : made(context, o.structure, start)) {
                        final BoundingBox kept = theirs.inflatedBy(MARGIN);
                        for (final BoundingBox b : room) {
                            if (b.intersects(kept)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    // The pieces a structure of ours would have at the given start chunk, cached.

    private static List<BoundingBox> made(final Structure.GenerationContext context, final Structure structure,
            final ChunkPos start) {

        final Key key = new Key(context.seed(), structure, start.x(), start.z());
        List<BoundingBox> boxes = OURS.get(key);

        if (boxes == null) {
            // The copied context moves to the candidate start chunk and accepts only that
            // structure's own biomes.
            final Structure.GenerationContext at = new Structure.GenerationContext(
                    context.registryAccess(), context.chunkGenerator(), context.biomeSource(),
                    context.climateSampler(), context.randomState(), context.structureTemplateManager(),
                    context.seed(), start, context.heightAccessor(), structure.biomes()::contains);

            // A start with no valid generation point is cached as an empty list, so it is not
            // tried again.
            boxes = structure.findValidGenerationPoint(at).map(StructureRoom::parts).orElse(List.of());
            // Once past 8192 entries the whole cache is dropped rather than trimmed. get and put
            // are separate steps, so two threads may compute one key and the later put wins.
            if (OURS.size() > 8192) {
                OURS.clear();
            }
            OURS.put(key, boxes);
        }

        return boxes;
    }

    private static List<BoundingBox> parts(final Structure.GenerationStub stub) {
        final List<BoundingBox> boxes = new ArrayList<>();
        for (final StructurePiece piece : stub.getPiecesBuilder().build().pieces()) {
            boxes.add(piece.getBoundingBox());
        }
        return boxes;
    }

    private static List<BoundingBox> room(final Structure self, final Structure.GenerationStub stub,
            final boolean ours) {

        // A structure of ours is measured by its pieces; others by an estimated box
        // around their start.

        if (ours) {
            return parts(stub);
        }

        final BlockPos p = stub.position();
        final StructureType<?> type = self.type();

        final int wide;
        final int down;
        final int up;

        // Reads the jigsaw's maximum distance from its centre through an accessor mixin, then caps
        // it.
        if (self instanceof final JigsawStructure jigsaw) {

            final JigsawStructure.MaxDistance reach = ((JigsawStructureAccessor) jigsaw)
                    .iceandfire_fabric$maxDistanceFromCenter();

            wide = Math.min(reach.horizontal(), JIGSAW_REACH);
            down = Math.min(reach.vertical(), JIGSAW_HEIGHT);
            up = down;
        } else if (type == StructureType.WOODLAND_MANSION) {
            wide = 64;
            down = 8;
            up = 48;
        } else if (type == StructureType.OCEAN_MONUMENT) {
            wide = 32;
            down = 30;
            up = 30;
        } else if (type == StructureType.IGLOO) {
            wide = 10;
            down = 40;
            up = 12;
        } else if (type == StructureType.DESERT_PYRAMID || type == StructureType.JUNGLE_TEMPLE || type == StructureType.SWAMP_HUT) {
            wide = 16;
            down = 20;
            up = 24;
        } else if (type == StructureType.SHIPWRECK || type == StructureType.OCEAN_RUIN) {
            wide = 24;
            down = 16;
            up = 24;
        } else if (type == StructureType.RUINED_PORTAL) {
            wide = 12;
            down = 12;
            up = 16;
        } else {
            // A generous guess for any other structure.
            wide = 48;
            down = 48;
            up = 48;
        }

        // The box is centred on the stub position. With wide 64 it spans 129 blocks along x and
        // along z.
        return List.of(new BoundingBox(
                p.getX() - wide, p.getY() - down, p.getZ() - wide,
                p.getX() + wide, p.getY() + up, p.getZ() + wide));
    }

    // Structure sets holding exactly one structure of ours with a random spread
    // placement, re-read whenever the registry access changes.

    private static List<Ours> sets(final Structure.GenerationContext context) {

        final Object registries = context.registryAccess();
        // Compared by identity, so a new registry access object always triggers a re-read.
        if (setsFor == registries) {
            return sets;
        }

        final List<Ours> found = new ArrayList<>();

        context.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).listElements().forEach(holder -> {
            final StructureSet set = holder.value();
            if (set.structures().size() != 1) {
                return;
            }
            final StructurePlacement placement = set.placement();
            if (!(placement instanceof final RandomSpreadStructurePlacement spread)) {
                return;
            }
            final Structure structure = set.structures().getFirst().structure().value();
            if (ours(structure)) {
                // rank is the set's spacing, and id is the set's registry key, used for
                // tie-breaking.
                found.add(new Ours(structure, spread, spread.spacing(), holder.key().identifier().toString()));
            }
        });

        // sets must be written before setsFor. A thread that sees the new setsFor through the
        // volatile read then also sees the matching list.
        sets = List.copyOf(found);
        setsFor = registries;
        return sets;
    }

    // Drops all cached results.

    public static void clear() {
        OURS.clear();
        // Setting setsFor to null forces the next call to re-read the sets, while the old list
        // stays until that happens.
        setsFor = null;
    }

}
