package com.torritia.world.gen;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.EntityDragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A nest dragon the type does not make is skipped, as the lair expects. */
class DragonNestsTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void typeThatMakesNothingGivesNoDragon() {
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        // a type not enabled in this world: create gives null
        EntityType<EntityDragonBase> none = new EntityType<>((type, in) -> null, 2.0F, 3.0F);
        BlockPos at = new BlockPos(0, 64, 0);
        assertNull(DragonNests.spawn(level, none, RandomSource.create(1L), at, true, 80, at, false));
        assertTrue(level.getAllEntities().isEmpty());
    }
}
