/*
 * Searches at 0, 0 with seed 1 on a Gen made with 70 and builds the cottage it finds. The built
 * cottage must ask for exactly one loot table, WitchCottagePiece.LOOT, whose data Gen.lootData
 * confirms, and must use purple wool and purple wool stairs. On a Gen made with 64, which the test
 * calls sea level, the same search finds no cottage.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.world.structure.WitchCottagePiece;
import com.torritia.world.structure.WitchCottageStructure;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The witch's cottage on dry land. */
class WitchCottageTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void cottageHasItsChestAndPurpleRoof() {
        Gen gen = new Gen(0.8F, 70);
        gen.build(gen.find(WitchCottageStructure::new, 0, 0, 1L).orElseThrow());
        assertEquals(List.of(WitchCottagePiece.LOOT), gen.loot());
        assertTrue(Gen.lootData(WitchCottagePiece.LOOT));
        Map<Block, Integer> blocks = gen.blocks();
        assertTrue(blocks.containsKey(Blocks.WOOL.pick(DyeColor.PURPLE)));
        assertTrue(blocks.containsKey(Blocks.WOOL_STAIRS.pick(DyeColor.PURPLE)));
    }

    @Test
    void noCottageAtSeaLevel() {
        assertTrue(new Gen(0.8F, 64).find(WitchCottageStructure::new, 0, 0, 1L).isEmpty());
    }
}
