/*
 * Finds the nearest start of any wanted structure around a point, spreading the work over many
 * calls. The constructor groups the wanted structures by their random-spread placement and makes
 * one Scan per placement. step then checks at most BUDGET sectors per call, always on the first
 * unfinished scan, so the scans run one after another. A scan ends at its first hit or once it
 * passes its ring limit, and found keeps the hit nearest to from across all scans. Callers repeat
 * step until it returns true, then read found(), which stays null when nothing was found.
 */
package com.torritia.pixie;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jspecify.annotations.Nullable;

/**
 * Incremental structure search over random-spread placements.
 *
 * <p>One scan per placement, walking square rings of placement sectors outward, a few checks per step. Each scan
 * stops at its first hit; the nearest hit across scans is kept.
 */
public final class FairyLocator {

    /**
     * At most this many sectors are checked per step call.
     */
    private static final int BUDGET = 2;

    /**
     * Cursor of one placement's search, in sector units around from's chunk; ring 0 is the single
     * centre cell at x = z = 0.
     */
    private final class Scan {
        final RandomSpreadStructurePlacement placement;
        final List<Holder<Structure>> structures;
        final int maxRing;
        int ring;
        int x;
        int z;
        boolean done;

        Scan(RandomSpreadStructurePlacement placement, List<Holder<Structure>> structures, int maxRing) {
            this.placement = placement;
            this.structures = structures;
            this.maxRing = maxRing;
            this.x = 0;
            this.z = 0;
        }

        /**
         * Moves to the next border cell and returns false once ring passes maxRing. Ring 1 runs
         * (-1,-1), (-1,0), (-1,1), (0,-1), (0,1), (1,-1), (1,0), (1,1), skipping the centre, and
         * ring 2 then starts at (-2,-2).
         */
        boolean advance() {
            if (ring == 0) {
                ring = 1; x = -1; z = -1;
                return ring <= maxRing;
            }
            // only the border cells of the current ring are visited
            do {
                z++;
                if (z > ring) {
                    z = -ring;
                    x++;
                    if (x > ring) {
                        ring++;
                        if (ring > maxRing) {
                            return false;
                        }
                        x = -ring; z = -ring;
                        return true;
                    }
                }
            } while (Math.abs(x) != ring && Math.abs(z) != ring);
            return true;
        }
    }

    private final ServerLevel level;
    private final BlockPos from;
    /// Earlier finds to pass over; any start within 96 blocks of one is ignored.
    private final List<BlockPos> skip;
    private final List<Scan> scans = new ArrayList<>();
    /**
     * Nearest hit so far, replaced only by a strictly nearer one.
     */
    private @Nullable BlockPos found;
    /**
     * Set when structures are disabled, there is nothing to scan, or every scan has finished.
     */
    private boolean over;

    public FairyLocator(ServerLevel level, List<Holder<Structure>> wanted, BlockPos from, int within) {
        this(level, wanted, from, within, List.of());
    }

    public FairyLocator(ServerLevel level, List<Holder<Structure>> wanted, BlockPos from, int within, List<BlockPos> skip) {
        this.level = level;
        this.from = from;
        this.skip = skip;
        // With structure generation off the search ends at once and found stays null.
        if (!level.getServer().getWorldGenSettings().options().generateStructures()) {
            this.over = true;
            return;
        }
        // Insertion order is kept, so scans run in the order their placements first appear.
        // Structures sharing a placement share one scan, and other placement kinds are dropped.
        Map<RandomSpreadStructurePlacement, List<Holder<Structure>>> byPlacement = new LinkedHashMap<>();
        for (Holder<Structure> structure : wanted) {
            for (StructurePlacement placement : level.getChunkSource().getGeneratorState().getPlacementsForStructure(structure)) {
                if (placement instanceof RandomSpreadStructurePlacement random) {
                    byPlacement.computeIfAbsent(random, p -> new ArrayList<>()).add(structure);
                }
            }
        }
        for (Map.Entry<RandomSpreadStructurePlacement, List<Holder<Structure>>> e : byPlacement.entrySet()) {
            int spacing = Math.max(1, e.getKey().spacing());
            // Ring limit: within in chunks, divided by spacing and rounded up, at least 1. For
            // within 1000 and spacing 32 that is 62 chunks, and (62 + 31) / 32 = 2 rings.
            scans.add(new Scan(e.getKey(), e.getValue(), Math.max(1, (within / 16 + spacing - 1) / spacing)));
        }
        this.over = scans.isEmpty();
    }

    public boolean over() {
        return over;
    }

    public @Nullable BlockPos found() {
        return found;
    }

    /**
     * Steps the search; true when it is done.
     */
    public boolean step() {
        if (over) {
            return true;
        }
        StructureManager manager = level.structureManager();
        long seed = level.getChunkSource().getGeneratorState().getLevelSeed();
        // Sector offsets are added to the chunk coordinates of from.
        int originX = SectionPos.blockToSectionCoord(from.getX());
        int originZ = SectionPos.blockToSectionCoord(from.getZ());
        int budget = BUDGET;
        while (budget > 0) {
            Scan scan = null;
            // Picking the first unfinished scan makes later placements wait until earlier ones
            // end.
            for (Scan s : scans) {
                if (!s.done) {
                    scan = s;
                    break;
                }
            }
            if (scan == null) {
                over = true;
                return true;
            }
            int sectorX = originX + scan.placement.spacing() * scan.x;
            int sectorZ = originZ + scan.placement.spacing() * scan.z;
            // The placement picks the candidate chunk of that sector from the level seed.
            ChunkPos chunk = scan.placement.getPotentialStructureChunk(seed, sectorX, sectorZ);
            BlockPos at = startAt(manager, scan, chunk);
            budget--;
            // A start near an earlier find counts as a miss, so the scan moves on instead of
            // ending.
            if (at != null && skipped(at)) {
                at = null;
            }
            if (at != null) {
                if (found == null || horizontal(at) < horizontal(found)) {
                    found = at;
                }
                // A scan ends at its first hit in ring order, which need not be its nearest start.
                scan.done = true;
            } else if (!scan.advance()) {
                scan.done = true;
            }
        }
        // Can return false right after the last scan finishes; the next call then reports done.
        return false;
    }

    private boolean skipped(BlockPos at) {
        for (BlockPos old : skip) {
            double dx = old.getX() - at.getX();
            double dz = old.getZ() - at.getZ();
            // 96 blocks, measured horizontally; y is ignored.
            if (dx * dx + dz * dz < 96 * 96) {
                return true;
            }
        }
        return false;
    }

    private double horizontal(BlockPos at) {
        double dx = at.getX() - from.getX();
        double dz = at.getZ() - from.getZ();
        // Squared distance, which is enough for comparing.
        return dx * dx + dz * dz;
    }

    private @Nullable BlockPos startAt(StructureManager manager, Scan scan, ChunkPos chunk) {
        // Each structure sharing the placement is tried in turn, and the first start found wins.
        for (Holder<Structure> structure : scan.structures) {
            StructureCheckResult check = manager.checkStructurePresence(chunk, structure.value(), scan.placement, false);
            if (check == StructureCheckResult.START_NOT_PRESENT) {
                continue;
            }
            if (check == StructureCheckResult.START_PRESENT) {
                return scan.placement.getLocatePos(chunk);
            }
            // presence unknown: bring the chunk to structure starts and look there
            ChunkAccess access = level.getChunk(chunk.x(), chunk.z(), ChunkStatus.STRUCTURE_STARTS);
            StructureStart start = manager.getStartForStructure(structure.value(), access);
            if (start != null && start.isValid()) {
                return scan.placement.getLocatePos(start.getChunkPos());
            }
        }
        return null;
    }
}
