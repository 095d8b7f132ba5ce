/*
 * Tests for the exiled pixie's spoken lines, run in a fixture world that each test builds fresh
 * and stops afterwards. They cover a warning when the owner is badly hurt, an idle line and how
 * long until the next, a one-time remark on first reaching a dimension, a creature remark recorded
 * as a bit in the told map, and duel lines held back by moment and talk mode. settled() first
 * ticks past her opening lines so that each test hears only what its own steps cause.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.EntityTroll;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSpeech;
import java.util.List;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Her unprompted remarks while wandering, and her rate-limited lines in a duel. */
class ExiledRemarksTest {
    private ExiledFixture w;

    @BeforeEach
    void world() {
        // The Nether key is given to the fixture, and the first-sight test later fetches that
        // level from the same server.
        w = new ExiledFixture(Level.NETHER);
    }

    @AfterEach
    void stop() {
        w.stop();
    }

    /** Adopted, past her first offer and its queued answer hint, so her remarks are free to come. */
    private ExiledPixieData settled() {
        ExiledPixieData data = w.adopted();
        // Four hundred ticks carry her past the first offer; the said() call after them empties
        // what was spoken, so each later said() returns only new lines.
        w.ticks(400);
        w.said();
        return data;
    }

    @Test
    void aBadlyHurtOwnerIsWarnedThenLeftAWhile() {
        settled();
        // A quarter of max health, 5 of a default player's 20, counts as badly hurt.
        w.player.setHealth(w.player.getMaxHealth() * 0.25F);
        w.toBeat(20);
        List<MessageExiledSpeech> lines = w.sent(MessageExiledSpeech.class);
        assertEquals(1, lines.size());
        // said() gives this same line without the key's prefix, as "hurt", which the check below
        // relies on.
        assertEquals("exiled.iceandfire_fabric.hurt", ExiledFixture.key(lines.getFirst().text));
        assertEquals(MessageExiledSpeech.ALARM, lines.getFirst().kind);
        // Forty seconds, 800 ticks, pass with health still low and no second hurt line.
        w.ticks(40 * 20);
        assertTrue(w.said().stream().noneMatch("hurt"::equals));
    }

    @Test
    void anIdleLineComesWhenDueAndIsNotRepeatedSoon() {
        ExiledPixieData data = settled();
        // Setting nextComment to the current game time makes an idle line due at once.
        data.nextComment = w.level.getGameTime();
        w.toBeat(100);
        List<String> said = w.said();
        assertEquals(1, said.size());
        assertTrue(said.getFirst().startsWith("idle."));
        // Cutting the five-character "idle." prefix leaves the line number, so "idle.3" gives 3,
        // which must be the only entry in recent.
        int line = Integer.parseInt(said.getFirst().substring(5));
        assertEquals(List.of(line), ExiledPixies.get(w.player).recent);
        // the next idle line waits 7-11 minutes at the default talk mode
        w.ticks(6 * 60 * 20);
        assertTrue(w.said().stream().noneMatch(s -> s.startsWith("idle.")));
    }

    @Test
    void aFirstSightIsSaidOnlyOnce() {
        settled();
        ServerLevel nether = w.server.getLevel(Level.NETHER);
        w.player.teleportTo(nether, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        w.toBeat(100);
        assertEquals(List.of("first.nether"), w.said());
        w.ticks(2000);
        assertTrue(w.said().stream().noneMatch("first.nether"::equals));
    }

    @Test
    void aCreatureNearbyGetsARemarkFromItsBag() {
        settled();
        w.act(MessageExiledAction.TALK_MODE, 2);
        EntityTroll troll = IafEntityRegistry.TROLL.create(w.level, EntitySpawnReason.NATURAL);
        troll.snapTo(3.5, 64, 0.5, 0, 0);
        // one that stands and stares, rather than coming to blows
        troll.setNoAi(true);
        w.level.addFreshEntity(troll);
        String remark = null;
        // Up to 60 beats of 100 ticks, 6000 ticks in all, are watched, stopping at the first troll
        // remark.
        for (int beat = 0; beat < 60 && remark == null; beat++) {
            w.ticks(100);
            remark = w.said().stream().filter(s -> s.startsWith("sees.troll.")).findFirst().orElse(null);
        }
        assertTrue(remark != null);
        int phrase = Integer.parseInt(remark.substring("sees.troll.".length()));
        // told keeps one bit per phrase said, so "sees.troll.2" leaves 1L << 2, which is 4.
        assertEquals(1L << phrase, ExiledPixies.get(w.player).told.get("sees.troll"));
    }

    @Test
    void duelLinesWaitAMinutePerMomentButUrgentOnesPassTheQuiet() {
        settled();
        DuelTalk.say(w.player, DuelTalk.Moment.BEGIN);
        DuelTalk.say(w.player, DuelTalk.Moment.BEGIN);
        // The second BEGIN in the same tick is held back by the per-moment minute.
        assertEquals(List.of("duel.begin"), duel());
        w.act(MessageExiledAction.TALK_MODE, 0);
        w.ticks(1200);
        DuelTalk.say(w.player, DuelTalk.Moment.BEGIN);
        DuelTalk.say(w.player, DuelTalk.Moment.WON);
        // After 1200 ticks at talk mode 0, BEGIN stays silent while WON still comes through.
        assertEquals(List.of("duel.won"), duel());
        w.act(MessageExiledAction.TALK_MODE, 1);
        w.ticks(180);
        DuelTalk.say(w.player, DuelTalk.Moment.BEGIN);
        // With talk mode 1 and 180 more ticks, BEGIN is heard again.
        assertEquals(List.of("duel.begin"), duel());
    }

    private List<String> duel() {
        return w.said().stream().filter(s -> s.startsWith("duel.")).toList();
    }
}
