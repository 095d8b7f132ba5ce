/*
 * Tests for checkpoint rings and for the Fairy Vision. A ring is a lit lantern with eight candles
 * of its variant, which can be put out and removed, and none is built over empty air or water. The
 * vision starts near a Dread Queen. While quests remain she only says she is not ready. Once all
 * are done, the player is carried to the glade, kept from harm, hears lines vision.0 to vision.4,
 * gains the ice gift and the CRYONA quest, and is returned to where they stood.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.block.BlockExiledLantern;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageExiledMemory;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Checkpoint rings; the Fairy Vision that grants the ice gift. */
class FairyVisionTest {
    private ExiledFixture w;

    @BeforeEach
    void world() {
        // The glade's key is given to the fixture, and the vision test later fetches that level
        // from the same server.
        w = new ExiledFixture(FairyVision.GLADE);
    }

    @AfterEach
    void stop() {
        w.stop();
    }

    private List<BlockPos> candles(BlockPos lantern, int variant) {
        List<BlockPos> out = new ArrayList<>();
        // Scans a 5 by 3 by 5 box around the lantern; immutable() is needed because betweenClosed
        // hands back one reused mutable position.
        for (BlockPos at : BlockPos.betweenClosed(lantern.offset(-2, -1, -2), lantern.offset(2, 1, 2))) {
            if (w.level.getBlockState(at).is(FairyCheckpoints.candle(variant))) out.add(at.immutable());
        }
        return out;
    }

    @Test
    void aRingIsLaidOnFlatGroundLitThenPutOutAndRemoved() {
        w.floor(16);
        // The ring stands at the asked height on the floor, and variant 3 must show both on the
        // lantern and in its candle kind.
        BlockPos lantern = FairyCheckpoints.build(w.level, new BlockPos(0, 64, 0), 3, 20);
        BlockState state = w.level.getBlockState(lantern);
        assertTrue(state.is(IafBlockRegistry.EXILED_LANTERN));
        assertEquals(64, lantern.getY());
        assertEquals(3, state.getValue(BlockExiledLantern.VARIANT));
        assertTrue(state.getValue(BlockExiledLantern.LIT));
        // Eight candles of that variant, each lit, make up the ring.
        assertEquals(8, candles(lantern, 3).size());
        assertTrue(candles(lantern, 3).stream().allMatch(at -> w.level.getBlockState(at).getValue(CandleBlock.LIT)));

        FairyCheckpoints.light(w.level, lantern, false);
        assertFalse(w.level.getBlockState(lantern).getValue(BlockExiledLantern.LIT));
        assertTrue(candles(lantern, 3).stream().noneMatch(at -> w.level.getBlockState(at).getValue(CandleBlock.LIT)));

        // Removal clears the lantern block and every candle within the scanned box.
        FairyCheckpoints.remove(w.level, lantern);
        assertTrue(w.level.getBlockState(lantern).isAir());
        assertTrue(candles(lantern, 3).isEmpty());
    }

    @Test
    void noRingWithoutAFloorOrInWater() {
        // high above the ground, no floor near that height
        assertNull(FairyCheckpoints.build(w.level, new BlockPos(0, 100, 0), 3, 4, true));
        w.floor(8);
        // A water layer over the floor at y 64 also makes build return null.
        w.fill(new BlockPos(-8, 64, -8), new BlockPos(8, 64, 8), Blocks.WATER);
        assertNull(FairyCheckpoints.build(w.level, new BlockPos(0, 64, 0), 3, 4));
    }


    private EntityDreadQueen queen() {
        // Spawns a Dread Queen at x 10.5 on y 64, the figure the vision tests need nearby.
        EntityDreadQueen queen = IafEntityRegistry.DREAD_QUEEN.create(w.level, EntitySpawnReason.TRIGGERED);
        queen.snapTo(10.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(queen);
        return queen;
    }

    @Test
    void withQuestsLeftSheOnlySaysSheIsNotReady() {
        w.adopted();
        queen();
        w.toBeat(20);
        assertTrue(w.said().contains("vision.not_ready"));
        assertFalse(FairyVision.inMemory(w.player));
    }

    @Test
    void theVisionTakesThePlayerToHerGladeGrantsTheGiftAndBringsThemBack() {
        // completeAll leaves CRYONA undone, and the vision itself completes it.
        ExiledPixies.completeAll(w.player);
        ExiledPixieData data = ExiledPixies.get(w.player);
        assertFalse(data.isDone(ExiledQuest.CRYONA));
        queen();
        w.player.snapTo(2.5, 64, 3.5, 30, 0);
        // Reading sent and said before the beat drops older messages, so getFirst below is the
        // vision's own ON.
        w.sent(MessageExiledMemory.class);
        w.said();
        w.toBeat(20);
        assertTrue(FairyVision.inMemory(w.player));
        assertEquals(MessageExiledMemory.ON, w.sent(MessageExiledMemory.class).getFirst().what);
        assertTrue(w.said().contains("vision.call"));
        // no harm comes to them while the vision lasts
        assertFalse(w.player.hurtServer(w.level, w.level.damageSources().magic(), 5));

        w.ticks(50);
        ServerLevel glade = w.server.getLevel(FairyVision.GLADE);
        assertSame(glade, w.player.level());
        // Fifty ticks later the player stands in the glade at 0.5, 80, 6.5, on grass at y 79.
        assertEquals(new Vec3(0.5, 80, 6.5), w.player.position());
        assertTrue(glade.getBlockState(new BlockPos(0, 79, 0)).is(Blocks.GRASS_BLOCK));
        assertTrue(glade.getBlockState(new BlockPos(7, 80, -4)).is(IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_RED));
        // the ring is laid at the centre: the glade's chunks, got before the player came, count as loaded
        assertTrue(glade.getBlockState(new BlockPos(0, 80, 0)).is(IafBlockRegistry.EXILED_LANTERN));

        List<String> said = new ArrayList<>();
        // Lines are gathered one tick at a time over 700 ticks, since each said() call yields only
        // what came since the last one.
        for (int i = 0; i < 700; i++) {
            w.ticks(1);
            said.addAll(w.said());
        }
        assertTrue(said.containsAll(List.of("vision.0", "vision.1", "vision.2", "vision.3", "vision.4", "vision.gift")));
        assertTrue(data.hasGift(ExiledPixieData.GIFT_ICE));
        assertTrue(data.isDone(ExiledQuest.CRYONA));
        // The gift's name reaches the player as a chat component whose key ends in
        // vision.gift_name.
        assertTrue(w.player.received.stream().anyMatch(c -> ExiledFixture.key(c).endsWith("vision.gift_name")));

        // After 250 more ticks the player is back in the first level at x 2.5 and z 3.5, the last
        // memory message is OFF and harm lands again.
        w.ticks(250);
        assertSame(w.level, w.player.level());
        assertEquals(2.5, w.player.getX(), 1e-6);
        assertEquals(3.5, w.player.getZ(), 1e-6);
        assertFalse(FairyVision.inMemory(w.player));
        assertEquals(MessageExiledMemory.OFF, w.sent(MessageExiledMemory.class).getLast().what);
        assertTrue(w.said().contains("vision.back"));
        assertTrue(w.player.hurtServer(w.level, w.level.damageSources().magic(), 5));
    }
}
