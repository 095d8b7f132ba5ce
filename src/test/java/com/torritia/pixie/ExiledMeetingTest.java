/*
 * Tests the first meeting, brought on by breaking a log under natural leaves, and the rounds of
 * variants recorded in a JSON file under the game directory. It also covers how her entity keeps
 * beside its owner, follows him to another level, rests, returns and opens her menu. Before each
 * test the game directory is pointed at a JUnit temp directory, and it is restored afterwards, so
 * the seen list starts empty every time. The fixture loads the Nether for the cross-level test.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.torritia.Worlds;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSync;
import com.torritia.misc.IafSoundRegistry;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.server.level.ServerLevel;
import java.util.Set;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** First meeting, variant rounds; her presence beside the owner, her entity. */
class ExiledMeetingTest {
    /**
     * The log position; cut puts leaves four blocks above it, at x 2 to 4.
     */
    private static final BlockPos LOG = new BlockPos(3, 64, 0);

    @TempDir
    Path game;
    private Path before;
    private ExiledFixture w;

    @BeforeEach
    void world() {
        before = FabricLoader.getInstance().getGameDir();
        FabricLoader.getInstance().setGameDir(game);
        w = new ExiledFixture(Level.NETHER);
    }

    @AfterEach
    void stop() {
        w.stop();
        FabricLoader.getInstance().setGameDir(before);
    }

    /**
     * Leaves with PERSISTENT set count as placed by a player, so cut(true) must not count as a
     * tree; only the break event for the log is fired, no log block is set.
     */
    private void cut(boolean placedLeaves) {
        for (int x = 2; x <= 4; x++) {
            w.level.setBlock(new BlockPos(x, 68, 0), Blocks.OAK_LEAVES.defaultBlockState()
                    .setValue(LeavesBlock.PERSISTENT, placedLeaves), 3);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(w.level, w.player, LOG, Blocks.OAK_LOG.defaultBlockState(), null);
    }

    /**
     * Reads back the seen variant numbers that the meeting writes to the config file.
     */
    private List<Integer> seen() throws IOException {
        Path file = game.resolve("config/iceandfire_fabric/exiled_pixies.json");
        List<Integer> out = new ArrayList<>();
        JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("seen").forEach(v -> out.add(v.getAsInt()));
        return out;
    }

    @Test
    void cuttingATreeBringsHerOutOnce() throws IOException {
        cut(false);
        ExiledPixieData data = ExiledPixies.get(w.player);
        assertEquals(1, data.stage);
        // The meeting records her variant as the only one seen.
        assertEquals(List.of(data.variant), seen());
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        assertNotNull(pixie);
        // She comes out tamed to the player and yet angry and glowing, with her variant's name.
        assertTrue(pixie.isTame() && pixie.isOwnedBy(w.player) && pixie.isAngry() && pixie.hasGlowingTag());
        assertEquals(ExiledVariants.name(data.variant), pixie.getCustomName().getString());
        // She rises from the log's centre, staying within a block of it.
        assertTrue(pixie.getDeltaMovement().y > 0);
        assertTrue(pixie.position().distanceTo(LOG.getCenter()) < 1.0);
        // Collects the sound events among the packets sent to the player's connection.
        List<Object> sounds = w.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> (Object) ((ClientboundSoundPacket) p).sound().value()).toList();
        assertTrue(sounds.contains(IafSoundRegistry.PIXIE_HURT) && sounds.contains(IafSoundRegistry.PIXIE_TAUNT));
        assertEquals(List.of("meet.1"), w.said());
        // The second line comes after 50 ticks and the hint after 90 more.
        w.ticks(50);
        assertEquals(List.of("meet.2"), w.said());
        w.ticks(90);
        assertEquals(List.of("meet.hint"), w.said());

        // a second tree does not meet her again
        int variant = data.variant;
        cut(false);
        assertEquals(variant, ExiledPixies.get(w.player).variant);
        assertEquals(1, seen().size());
        assertTrue(w.said().isEmpty());
    }

    @Test
    void placedLeavesMakeNoTree() {
        cut(true);
        assertFalse(ExiledPixies.get(w.player).met());
        assertNull(ExiledPixies.living(w.player));
    }

    @Test
    void aFullRoundStartsOverWithoutTheLastPick() throws IOException {
        Path file = game.resolve("config/iceandfire_fabric/exiled_pixies.json");
        Files.createDirectories(file.getParent());
        StringBuilder all = new StringBuilder();
        // Writes all 20 values as (i + 7) % 20 for i from 0 to 19, giving 7, 8, ..., 19, 0, ...,
        // 6, so the list ends with 6.
        for (int i = 0; i < 20; i++) all.append(i == 0 ? "" : ",").append((i + 7) % 20);
        Files.writeString(file, "{\"seen\":[" + all + "]}");
        // the last one seen is 6
        cut(false);
        // A full list starts a new round: the list is reset to the new pick alone, and the last
        // pick, 6, is excluded.
        int variant = ExiledPixies.get(w.player).variant;
        assertNotEquals(6, variant);
        assertEquals(List.of(variant), seen());
    }


    @Test
    void farFromHerOwnerSheFliesStraightBack() {
        cut(false);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // At 40 blocks away she must be the same entity back beside him within one tick.
        w.player.snapTo(40.5, 64.0, 0.5, 0.0F, 0.0F);
        w.ticks(1);
        assertSame(pixie, ExiledPixies.living(w.player));
        assertTrue(pixie.distanceTo(w.player) < 3.0F);
    }

    @Test
    void whenHerOwnerWalksOnSheFliesAfterHim() {
        cut(false);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // At 10 blocks away she has 40 ticks to catch up while remaining the same entity.
        w.player.snapTo(10.5, 64.0, 0.5, 0.0F, 0.0F);
        w.ticks(40);
        assertSame(pixie, ExiledPixies.living(w.player));
        assertTrue(pixie.distanceTo(w.player) < 3.0F);
    }

    @Test
    void herAmbientSoundComesAtMostOnceIn600TicksAtLowVolume() {
        cut(false);
        w.player.connection.sent.clear();
        // 1200 ticks span two 600-tick windows, so one or two ambient sounds at volume 0.45 are
        // allowed.
        w.ticks(1200);
        long ambient = w.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s
                && (s.sound().value() == IafSoundRegistry.PIXIE_TAUNT || s.sound().value() == IafSoundRegistry.PIXIE_IDLE)
                && s.volume() == 0.45F).count();
        assertTrue(ambient >= 1 && ambient <= 2, "ambient sounds: " + ambient);
    }

    @Test
    void sheFollowsHerOwnerToAnotherLevelAndLeavesWithHim() {
        ServerLevel nether = w.server.getLevel(Level.NETHER);
        cut(false);
        EntityExiledPixie first = ExiledPixies.living(w.player);
        // a friend stays behind, so the overworld's chunks there still tick
        Worlds.player(w.level, 0.5, 64.0, 0.5);
        w.player.teleportTo(nether, 0.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, false);
        // On the next 20-tick beat a new entity of hers stands in the Nether beside him.
        w.toBeat(20);
        EntityExiledPixie second = ExiledPixies.living(w.player);
        assertNotNull(second);
        assertSame(nether, second.level());
        assertTrue(second.distanceTo(w.player) < 3.0F);
        // the one left behind is no longer current and removes herself
        w.ticks(1);
        assertTrue(first.isRemoved());

        float health = second.getHealth();
        // An attack by her owner is refused and leaves her health unchanged.
        assertFalse(second.hurtServer(nether, nether.damageSources().playerAttack(w.player), 5.0F));
        assertEquals(health, second.getHealth());

        // Disconnecting the owner removes her current entity.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(w.player.connection, w.server);
        assertTrue(second.isRemoved());
    }

    @Test
    void restingSendsHerAwayAndSummoningBringsHerBack() {
        cut(false);
        w.act(MessageExiledAction.ADOPT, 0);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // Resting discards her entity at once and clears out; the 20-tick beat then shows that
        // nothing brings her back.
        w.act(MessageExiledAction.REST, 0);
        assertTrue(pixie.isRemoved());
        assertFalse(ExiledPixies.get(w.player).out);
        w.toBeat(20);
        assertNull(ExiledPixies.living(w.player));
        // SUMMON puts a new entity of hers beside him, and she says the summon line.
        w.act(MessageExiledAction.SUMMON, 0);
        assertNotNull(ExiledPixies.living(w.player));
        assertTrue(w.said().contains("summon"));
    }

    @Test
    void rightClickByTheOwnerOpensHerMenu() {
        cut(false);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // Drains earlier syncs so that exactly one sync, with open set, follows the right-click.
        w.sent(MessageExiledSync.class);
        assertSame(InteractionResult.SUCCESS, pixie.mobInteract(w.player, InteractionHand.MAIN_HAND));
        List<MessageExiledSync> syncs = w.sent(MessageExiledSync.class);
        assertEquals(1, syncs.size());
        assertTrue(syncs.getFirst().open);
    }
}
