/*
 * Tests the quest flow: timed offers, accepting, putting off, dropping, skipping and completion,
 * and the targets she finds and guides toward. Each test adopts her in a fresh overworld fixture
 * and keeps her data object, which the actions and ticks change in place, so its fields are read
 * directly afterwards. Quest progress is checked on the 20-tick beat that toBeat waits for.
 * Prerequisites are met by OR-ing quest bits into done. The structure tests build a second fixture
 * on plains world data and stop it in finally.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.entity.EntityCyclops;
import com.torritia.entity.EntityTroll;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityHippogryph;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageExiledSync;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The quests: offer, accept, later, drop, completion; targets and guiding. */
class ExiledQuestsTest {
    private ExiledFixture w;
    /**
     * The same object that her code updates, read directly after each action.
     */
    private ExiledPixieData data;

    @BeforeEach
    void world() {
        w = new ExiledFixture();
        data = w.adopted();
    }

    @AfterEach
    void stop() {
        w.stop();
    }

    /**
     * The quest is sent by its ordinal as the action argument.
     */
    private void accept(ExiledQuest quest) {
        w.act(MessageExiledAction.ACCEPT, quest.ordinal());
    }

    @Test
    void theVillageIsOfferedFirstAndPuttingItOffBringsAnother() {
        // After 300 ticks and a beat, the first offer is the village, followed by the prompt to
        // answer.
        w.ticks(300);
        w.toBeat(20);
        assertEquals(ExiledQuest.VILLAGE.ordinal(), data.offered);
        assertTrue(w.said().contains("quest.village.offer"));
        w.ticks(60);
        assertTrue(w.said().contains("quest.answer"));

        w.act(MessageExiledAction.LATER, ExiledQuest.VILLAGE.ordinal());
        assertEquals(List.of("quest.later"), w.said());
        assertEquals(-1, data.offered);
        // Putting off the village clears the offer; 12000 ticks later the next offer skips both it
        // and the cake that waits on it.
        w.ticks(12000);
        // the village was put off and the cake waits on it: the graveyard comes next
        assertEquals(ExiledQuest.GRAVEYARD.ordinal(), data.offered);
    }

    @Test
    void aLockedOrFinalQuestCannotBeTaken() {
        // Neither quest can be taken here, so no quest is set and she says nothing.
        accept(ExiledQuest.CAKE);
        accept(ExiledQuest.CRYONA);
        assertEquals(-1, data.quest);
        assertTrue(w.said().isEmpty());
    }

    @Test
    void anAcceptedQuestIsDoneOnceItsNeedIsMet() {
        accept(ExiledQuest.BONES);
        assertEquals(List.of("quest.bones.start"), w.said());
        // with 3 bones in hand, the goal she names counts them
        w.player.getInventory().add(new ItemStack(IafItemRegistry.DRAGON_BONE, 3));
        Component goal = null;
        // The goal is only one of her possible talk lines, so TALK is repeated up to 20 times
        // until it appears.
        for (int i = 0; i < 20 && goal == null; i++) {
            w.act(MessageExiledAction.TALK, 0);
            goal = w.sent(MessageExiledSpeech.class).stream().map(line -> line.text)
                    .filter(text -> ExiledFixture.key(text).endsWith("bones.goal")).findFirst().orElse(null);
        }
        // Worlds.read renders the component; with 3 bones held it reads 3 / 4.
        assertEquals("Gather dragon bones (3 / 4)", Worlds.read(goal));
        // The fourth bone meets the need; the next beat completes it, giving 200 XP, which is
        // level 2.
        w.player.getInventory().add(new ItemStack(IafItemRegistry.DRAGON_BONE, 1));
        w.toBeat(20);
        assertTrue(data.isDone(ExiledQuest.BONES));
        assertEquals(-1, data.quest);
        assertEquals(200, data.xp);
        assertEquals(2, data.level);
        List<String> said = w.said();
        assertTrue(said.contains("quest.bones.done") && said.contains("level_up"));
    }

    @Test
    void aTrollKilledByThePlayerCountsInHerStatisticsAndEndsHisHunt() {
        // Marking BONES done lets TROLL be accepted.
        data.done |= ExiledQuest.BONES.bit();
        accept(ExiledQuest.TROLL);
        EntityTroll troll = IafEntityRegistry.TROLL.create(w.level, EntitySpawnReason.NATURAL);
        // The troll dies 40 blocks away, but the player's kill still ends the quest on the next
        // beat.
        troll.snapTo(40.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(troll);
        troll.hurtServer(w.level, w.level.damageSources().playerAttack(w.player), 1000.0F);
        w.toBeat(20);
        assertTrue(data.isDone(ExiledQuest.TROLL));
    }

    @Test
    void aQuestAlreadyMetIsDoneOnAccepting() {
        // Four bones are already held, so accepting completes the quest at once with the matching
        // line.
        w.player.getInventory().add(new ItemStack(IafItemRegistry.DRAGON_BONE, 4));
        accept(ExiledQuest.BONES);
        assertTrue(data.isDone(ExiledQuest.BONES));
        assertTrue(w.sent(MessageExiledSpeech.class).stream()
                .anyMatch(line -> Worlds.read(line.text).equals("Oh, you have already done it!")));
    }

    @Test
    void aQuestThePlayerIsPastIsSkipped() {
        accept(ExiledQuest.BONES);
        w.said();
        // Holding a diamond sword puts the player past this quest: it is skipped, not done, and
        // cleared.
        w.player.getInventory().add(new ItemStack(Items.DIAMOND_SWORD));
        w.toBeat(20);
        assertTrue(data.isSkipped(ExiledQuest.BONES));
        assertFalse(data.isDone(ExiledQuest.BONES));
        assertEquals(-1, data.quest);
        assertTrue(w.said().contains("quest.bones.passed"));
    }

    @Test
    void droppingAQuestForgetsIt() {
        accept(ExiledQuest.BONES);
        w.act(MessageExiledAction.DROP, 0);
        assertEquals(-1, data.quest);
        assertTrue(w.said().contains("quest.dropped"));
        // A dropped quest is neither done nor skipped, so it is not over.
        assertFalse(data.isOver(ExiledQuest.BONES));
    }

    @Test
    void aCyclopsKilledOnHisQuestLeavesAnEyeThatThePlayerPicksUpToEndIt() {
        data.done |= ExiledQuest.BONES.bit();
        accept(ExiledQuest.CYCLOPS);
        assertEquals(ExiledQuest.CYCLOPS.ordinal(), data.quest);
        EntityCyclops cyclops = IafEntityRegistry.CYCLOPS.create(w.level, EntitySpawnReason.NATURAL);
        cyclops.snapTo(6.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(cyclops);
        cyclops.hurtServer(w.level, w.level.damageSources().playerAttack(w.player), 1000.0F);
        // Exactly one eye lies within 4 blocks of the kill.
        List<ItemEntity> eyes = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(cyclops.blockPosition()).inflate(4),
                item -> item.getItem().is(IafItemRegistry.CYCLOPS_EYE));
        assertEquals(1, eyes.size());
        // The player stands a block from the eye; it is still there after 5 ticks but gone after
        // ten plus a beat, which completes the quest.
        w.player.snapTo(7.5, 64, 0.5, 0, 0);
        w.ticks(5);
        assertFalse(eyes.getFirst().isRemoved());
        w.ticks(5);
        w.toBeat(20);
        assertTrue(eyes.getFirst().isRemoved());
        assertTrue(data.isDone(ExiledQuest.CYCLOPS));
    }


    @Test
    void aHuntFollowsTheNearestCreatureAndSheFliesAhead() {
        // VILLAGE and HORSE done make HIPPOGRYPH available.
        data.done |= ExiledQuest.VILLAGE.bit() | ExiledQuest.HORSE.bit();
        accept(ExiledQuest.HIPPOGRYPH);
        // With no hippogryph in the level, the first beat reports none.
        w.toBeat(20);
        assertTrue(w.said().contains("quest.hippogryph.none"));
        EntityHippogryph hippogryph = IafEntityRegistry.HIPPOGRYPH.create(w.level, EntitySpawnReason.NATURAL);
        hippogryph.snapTo(40.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(hippogryph);
        // Drains syncs so that getLast is one sent on the beat that found the creature.
        w.sent(MessageExiledSync.class);
        w.toBeat(20);
        assertEquals(hippogryph.blockPosition(), data.target);
        assertEquals("minecraft:overworld", data.targetLevel);
        MessageExiledSync sync = w.sent(MessageExiledSync.class).getLast();
        assertTrue(sync.tag.contains("Target") && sync.tag.getCompoundOrEmpty("Extra").contains("TargetY"));
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        Vec3 ahead = pixie.focus();
        assertNotNull(ahead);
        // Her focus is about 7 blocks ahead of the player toward the target at x 40, within 0.5.
        assertEquals(w.player.getX() + 7.0, ahead.x, 0.5);
        // once she has said her piece she flies there
        w.ticks(200);
        assertTrue(pixie.position().distanceTo(ahead) < 1.5);
        // no second "none" once one was said for this quest
        hippogryph.discard();
        w.ticks(40);
        assertFalse(w.said().contains("quest.hippogryph.none"));
    }

    @Test
    void theGraveyardQuestLeadsToTheGraveyardOfThePlains() {
        // Plains world data gives a level where a graveyard can generate; finally stops this extra
        // fixture.
        ExiledFixture plains = new ExiledFixture(Worlds.data("minecraft:plains", null));
        try {
            ExiledPixieData found = plains.adopted();
            plains.act(MessageExiledAction.ACCEPT, ExiledQuest.GRAVEYARD.ordinal());
            plains.said();
            plains.ticks(400);
            assertTrue(plains.said().contains("quest.found"));
            Structure graveyard = plains.level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).getValue(IafMod.id("graveyard"));
            // The target's chunk (block coordinates shifted right by 4) must hold a valid
            // graveyard start.
            assertTrue(plains.level.getChunk(found.target.getX() >> 4, found.target.getZ() >> 4, ChunkStatus.STRUCTURE_STARTS)
                    .getStartForStructure(graveyard).isValid());
        } finally {
            plains.stop();
        }
    }

    @Test
    void theVillageQuestLeadsToThePlainsVillageAndItsPlazaCompletesIt() {
        ExiledFixture plains = new ExiledFixture(Worlds.data("minecraft:plains", null));
        try {
            ExiledPixieData found = plains.adopted();
            plains.act(MessageExiledAction.ACCEPT, ExiledQuest.VILLAGE.ordinal());
            plains.ticks(400);
            assertTrue(plains.said().contains("quest.found"));
            // the plaza's bell stands at its middle, on the ground
            BlockPos bell = new BlockPos(found.target.getX() + 4, 64, found.target.getZ() + 4);
            // The plaza bell stands 4 blocks from the target in x and z, at y 64.
            assertInstanceOf(BellBlockEntity.class, plains.level.getBlockEntity(bell));
            // Standing half a block off the bell counts as reaching the plaza; the beat completes
            // the quest and records one village.
            plains.player.teleportTo(bell.getX() - 0.5, 64.0, bell.getZ() - 0.5);
            plains.toBeat(20);
            assertTrue(found.isDone(ExiledQuest.VILLAGE));
            assertEquals(1, found.villages.size());
        } finally {
            plains.stop();
        }
    }

    @Test
    void aHorseMountedOnUseCompletesTheHorseQuest() {
        data.done |= ExiledQuest.VILLAGE.bit();
        accept(ExiledQuest.HORSE);
        Horse horse = EntityTypes.HORSE.create(w.level, EntitySpawnReason.MOB_SUMMONED);
        horse.snapTo(3.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(horse);
        // Using the horse mounts it, and the next beat completes the quest.
        w.player.interactOn(horse, InteractionHand.MAIN_HAND);
        w.toBeat(20);
        assertTrue(data.isDone(ExiledQuest.HORSE));
    }

    @Test
    void aPlaceWithNoStructureToFindIsReportedMissing() {
        // The default test overworld has no graveyard: first she searches, then within 400 ticks
        // she reports none.
        accept(ExiledQuest.GRAVEYARD);
        w.said();
        w.toBeat(20);
        assertTrue(w.said().contains("quest.searching"));
        w.ticks(400);
        assertTrue(w.said().contains("quest.none"));
    }
}
