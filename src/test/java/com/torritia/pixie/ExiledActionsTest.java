/*
 * Tests the exiled pixie's menu actions as they arrive from the client, how her saved data
 * survives the persistence codec, and how her speech lines are queued and delivered. Each test
 * builds a fresh fixture with the overworld plus the FairyVision.GLADE level and stops it
 * afterwards, which resets her per-player state. Actions go in through w.act as client packets.
 * Results are read back by draining the payloads sent to the player: w.sent returns one message
 * class, and w.said returns speech keys without their common prefix.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.EntityExiledPixie;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSync;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Her menu actions, saved data and sync; delivering her speech. */
class ExiledActionsTest {
    /**
     * A new fixture for every test, built in world() and torn down in stop().
     */
    private ExiledFixture w;

    @BeforeEach
    void world() {
        // GLADE is loaded beside the overworld because one test sends the player there to mute
        // her.
        w = new ExiledFixture(FairyVision.GLADE);
    }

    @AfterEach
    void stop() {
        // Stopping resets the player's pixie data and drains leftover payloads, so the next
        // fixture starts empty.
        w.stop();
    }

    @Test
    void beforeMeetingOnlyOpeningAnswers() {
        // Before the meeting, only the first of these three actions answers; the received list
        // must hold exactly one not_met key, so ADOPT and SUMMON stay silent.
        w.act(MessageExiledAction.OPEN, 0);
        w.act(MessageExiledAction.ADOPT, 0);
        w.act(MessageExiledAction.SUMMON, 0);
        assertEquals(List.of("exiled.iceandfire_fabric.not_met"), w.player.received.stream().map(ExiledFixture::key).toList());
        assertFalse(ExiledPixies.get(w.player).met());
        // Nothing is synced either, and met() stays false.
        assertTrue(w.sent(MessageExiledSync.class).isEmpty());
    }

    @Test
    void openingAlwaysSendsTheMenuOtherActionsOnlyChanges() {
        ExiledPixies.meet(w.player, BlockPos.ZERO);
        // Drains the syncs sent by the meeting itself, so the counts below cover only these
        // actions.
        w.sent(MessageExiledSync.class);
        w.act(MessageExiledAction.OPEN, 0);
        w.act(MessageExiledAction.OPEN, 0);
        // talking to her before adoption changes nothing: no sync
        w.act(MessageExiledAction.TALK, 0);
        List<MessageExiledSync> syncs = w.sent(MessageExiledSync.class);
        // Two OPENs give two syncs, both flagged open, and the TALK adds none; the tag shows stage
        // 1 and has no Told entry yet.
        assertEquals(2, syncs.size());
        assertTrue(syncs.get(0).open && syncs.get(1).open);
        assertEquals(1, syncs.get(0).tag.getIntOr("Stage", 0));
        assertFalse(syncs.get(0).tag.contains("Told"));

        // GUIDE changes her data, so it syncs once without opening the menu.
        w.act(MessageExiledAction.GUIDE, 0);
        syncs = w.sent(MessageExiledSync.class);
        assertEquals(1, syncs.size());
        assertFalse(syncs.getFirst().open);
        // The default of true means a false result proves Guide is stored and false.
        assertFalse(syncs.getFirst().tag.getBooleanOr("Guide", true));
    }

    @Test
    void adoptingHerMakesAFriendAndDropsTheMeetingHint() {
        ExiledPixies.meet(w.player, BlockPos.ZERO);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // her angry first words do not make her turn to speak
        assertFalse(pixie.speaking());
        // Drains the meeting lines already sent, so the next said() shows only what adoption adds.
        w.said();
        w.act(MessageExiledAction.ADOPT, 0);
        ExiledPixieData data = ExiledPixies.get(w.player);
        // Adoption moves the stage from 1 to 2, calms her and removes her glow.
        assertEquals(2, data.stage);
        assertFalse(pixie.isAngry() || pixie.hasGlowingTag());
        assertTrue(pixie.speaking());
        assertEquals(List.of("adopt"), w.said());
        // 200 ticks let the queued follow-up lines play out, in this order.
        w.ticks(200);
        assertEquals(List.of("meet.2", "motto", "menu_hint"), w.said());
        // adopting twice does nothing more
        w.act(MessageExiledAction.ADOPT, 0);
        assertTrue(w.said().isEmpty());
    }

    @Test
    void guideAndTalkModeAreKept() {
        w.adopted();
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // Gives her a focus point so that the GUIDE toggle can be seen clearing it.
        pixie.focus(new Vec3(10, 70, 10), 100);
        w.act(MessageExiledAction.GUIDE, 0);
        assertFalse(ExiledPixies.get(w.player).guide);
        assertNull(pixie.focus());
        w.act(MessageExiledAction.TALK_MODE, 7);
        ExiledPixieData data = ExiledPixies.get(w.player);
        assertEquals(2, data.talk);
        // The next comment is scheduled 3 to 5 minutes of game time ahead, that is 3600 up to 5999
        // ticks at 20 per second.
        long wait = data.nextComment - w.level.getGameTime();
        assertTrue(wait >= 3 * 60 * 20 && wait < 5 * 60 * 20);
    }

    @Test
    void herDataSurvivesTheSaveCodec() {
        // Fills fields of several kinds (quest ordinal, target position and level, told map,
        // village set, vision origin) so that the round trip exercises each.
        ExiledPixieData data = w.adopted();
        data.quest = ExiledQuest.BONES.ordinal();
        data.target = new BlockPos(100, 60, -40);
        data.targetLevel = "minecraft:overworld";
        data.told.put("sees.cow", 5L);
        data.villages.add(77L);
        data.visionFrom = new Vec3(1.5, 64, 2.5);
        Object saved = ExiledPixies.DATA.persistenceCodec().encode(data);
        ExiledPixieData back = ExiledPixies.DATA.persistenceCodec().decode(saved);
        CompoundTag tag = back.toTag();
        // Compares the tags rather than the objects; equal tags mean no field was lost on the way
        // through the codec.
        assertEquals(data.toTag(), tag);
        assertEquals(3, tag.getIntOr("Version", 0));
        // Version 3 and at least 30 keys guard against fields that drop out of the tag.
        assertTrue(tag.keySet().size() >= 30);
        // Her data is also kept across the player's death.
        assertTrue(ExiledPixies.DATA.copyOnDeath());
    }


    @Test
    void linesWaitWhileHerVisionMutesHerAndGoOneATick() {
        w.adopted();
        ServerLevel glade = w.server.getLevel(FairyVision.GLADE);
        // While the player stands in GLADE her lines are held back, not dropped.
        w.player.teleportTo(glade, 0.5, 80, 0.5, Set.of(), 0, 0, false);
        ExiledPixies.say(w.player, Component.translatable("exiled.iceandfire_fabric.one"), 0);
        ExiledPixies.sayLater(w.player, 0, Component.translatable("exiled.iceandfire_fabric.two"), 1);
        w.ticks(3);
        assertTrue(w.said().isEmpty());
        // Back in the overworld the queue resumes, one line per tick, in the order the lines were
        // said.
        w.player.teleportTo(w.level, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        w.ticks(1);
        assertEquals(List.of("one"), w.said());
        w.ticks(1);
        assertEquals(List.of("two"), w.said());
    }

    @Test
    void hintsNeverMakeHerTurnToSpeak() {
        w.adopted();
        w.ticks(200);
        w.said();
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // The call with 3 leaves speaking false, while the call with 1 below sets it.
        ExiledPixies.say(w.player, Component.translatable("exiled.iceandfire_fabric.x"), 3);
        assertFalse(pixie.speaking());
        Component line = Component.translatable("exiled.iceandfire_fabric.quest.cake.goal");
        ExiledPixies.say(w.player, line, 1);
        // Speaking lasts 30 ticks plus one per character, with the extra capped at 70; for a
        // 50-character line that is 80 ticks. She must still be speaking one tick before the end
        // and stop on it.
        w.ticks(30 + Math.min(70, line.getString().length()) - 1);
        assertTrue(pixie.speaking());
        w.ticks(1);
        assertFalse(pixie.speaking());
    }
}
