/*
 * Builds the pixie sanctuary on ground 75 and the pixie cavern on ground 100, each at chunk 0,0
 * with seed 1, and runs the same checks on both through village. The box must hold an altar and at
 * least three pixie house tiles, each on a pixie house block and holding a pixie of type 0 to 4.
 * There must also be exactly six persistent pixies of colour 0 to 4 in or within 8 blocks of the
 * box.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.block.BlockPixieHouse;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.tile.TileEntityPixieHouse;
import com.torritia.world.structure.PixieCavernStructure;
import com.torritia.world.structure.PixieSanctuaryStructure;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hollow-tree sanctuary and the underground cavern, each with houses, an altar and six pixies. */
class PixieVillageTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void sanctuaryHasInhabitedHousesAnAltarAndSixPixies() {
        Gen gen = new Gen(0.8F, 75);
        village(gen.build(gen.find(PixieSanctuaryStructure::new, 0, 0, 1L).orElseThrow()));
    }

    @Test
    void cavernHasInhabitedHousesAnAltarAndSixPixies() {
        Gen gen = new Gen(0.8F, 100);
        village(gen.build(gen.find(PixieCavernStructure::new, 0, 0, 1L).orElseThrow()));
    }

    /**
     * Takes a Gen already built from a start, so gen.box and the blocks in it are set.
     */
    private static void village(Gen gen) {
        assertTrue(gen.blocks().containsKey(IafBlockRegistry.PIXIE_ALTAR));
        List<TileEntityPixieHouse> houses = new ArrayList<>();
        BoundingBox box = gen.box;
        // betweenClosed includes both corners, so every block of the box is visited once.
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (gen.level.getBlockEntity(pos) instanceof TileEntityPixieHouse house) {
                houses.add(house);
                assertTrue(house.getBlockState().getBlock() instanceof BlockPixieHouse);
            }
        }
        // Only a lower bound on houses is checked; the house count is printed on failure.
        assertTrue(houses.size() >= 3, "houses " + houses.size());
        assertTrue(houses.stream().allMatch(h -> h.hasPixie && h.pixieType >= 0 && h.pixieType <= 4));
        List<EntityPixie> pixies = gen.entities(EntityPixie.class);
        // Gen.entities widens the box by 8 blocks, so pixies standing just outside still count.
        assertEquals(6, pixies.size());
        assertTrue(pixies.stream().allMatch(p -> p.isPersistenceRequired() && p.getColor() >= 0 && p.getColor() <= 4));
    }
}
