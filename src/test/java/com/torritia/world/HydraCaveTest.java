/*
 * Checks that the hydra cave, found at chunk 60,0 with seed 1 on flat ground, builds one
 * persistent hydra and records a hydra landmark within 16 blocks of its box centre. It also checks
 * that no start is found at chunk 10,0, or at all while IafConfig.generateHydraCaves is off.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafConfig;
import com.torritia.entity.EntityHydra;
import com.torritia.world.structure.HydraCaveStructure;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hydra's lair, only when enabled and far enough from spawn. */
class HydraCaveTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @AfterEach
    void reset() {
        // The flag is static, so it is restored after every test; otherwise the disabled state
        // would carry into later tests.
        IafConfig.generateHydraCaves = true;
    }

    @Test
    void farLairHoldsAHydraAndItsLandmark() {
        Gen gen = new Gen(0.8F, 70);
        gen.build(gen.find(HydraCaveStructure::new, 60, 0, 1L).orElseThrow());
        assertEquals(1, gen.entities(EntityHydra.class).size());
        assertTrue(gen.entities(EntityHydra.class).getFirst().isPersistenceRequired());
        assertNotNull(FairyLandmarks.nearest(gen.level, FairyLandmarks.Kind.HYDRA, gen.box.getCenter(), 16));
    }

    @Test
    void noLairNearSpawnOrWhenDisabled() {
        Gen gen = new Gen(0.8F, 70);
        // Chunk 10 begins 160 blocks from the origin, chunk 60 begins 960 blocks away.
        assertTrue(gen.find(HydraCaveStructure::new, 10, 0, 1L).isEmpty());
        IafConfig.generateHydraCaves = false;
        assertTrue(gen.find(HydraCaveStructure::new, 60, 0, 1L).isEmpty());
    }
}
