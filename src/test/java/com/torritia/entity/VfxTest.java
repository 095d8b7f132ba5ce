/*
 * Checks that an effect entity is removed when its life runs out. It checks that Vfx.later runs
 * each task once, on the level it was given and after its delay, even when an earlier task throws.
 * It also checks that a shatter close to a recent one plays no glass sound.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.vfx.Vfx;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The effect entity and the server's effect library. */
class VfxTest extends Dragons {

    @Test
    void effectEntityLeavesAtTheEndOfItsLife() {
        EntityVfx circle = Vfx.circle(level, new Vec3(0.5, 64.0, 0.5), 3.0F, Vfx.ICE, 10);
        // A circle asked for 10 reports a life of 18, and it is removed on the 18th tick, not the
        // 17th.
        assertEquals(18, circle.getLife());
        ticks(17);
        assertFalse(circle.isRemoved());
        ticks(1);
        assertTrue(circle.isRemoved());
    }

    @Test
    void laterRunsOnceOnItsOwnLevelEvenAfterAFailingTask() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        List<String> ran = new ArrayList<>();
        Vfx.later(nether, 0, () -> {
            throw new IllegalStateException("an effect that breaks");
        });
        // Queued after a task that throws, this one still runs on the first tick, when the
        // Nether's game time reads 1.
        Vfx.later(nether, 0, () -> ran.add("nether " + nether.getGameTime()));
        Vfx.later(level, 2, () -> ran.add("overworld " + level.getGameTime()));
        ticks(1);
        assertEquals(List.of("nether 1"), ran);
        ticks(3);
        // The overworld task with delay 2 ran once, at game time 2, and not again over the later
        // ticks.
        assertEquals(List.of("nether 1", "overworld 2"), ran);
    }

    @Test
    void shatterNearARecentOneIsSilent() {
        Vec3 at = new Vec3(10.5, 64.0, 4.5);
        Vfx.shatter(level, at, 1.0F, 1.0F);
        // This one, 10 blocks from the first and at the same moment, is silent.
        Vfx.shatter(level, at.add(10.0, 0.0, 0.0), 1.0F, 1.0F);
        assertEquals(1, heard(player, SoundEvents.GLASS_BREAK));
        // This one, 15 blocks from the first and about 18 from the second, is heard.
        Vfx.shatter(level, at.add(0.0, 0.0, -15.0), 1.0F, 1.0F);
        assertEquals(2, heard(player, SoundEvents.GLASS_BREAK));
        ticks(6);
        // 6 ticks later the first spot sounds again.
        Vfx.shatter(level, at, 1.0F, 1.0F);
        assertEquals(3, heard(player, SoundEvents.GLASS_BREAK));
    }
}
