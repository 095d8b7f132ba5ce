/*
 * The mod's /iceandfire commands are run through a fresh brigadier dispatcher, whose command
 * source is tied to a test player and collects every reply in order. Each test builds its own
 * server: overworld() for fairy tests, placing() for a flat level with one registered structure
 * for find tests, or an overworld plus the throne realm for the duel. sent() reads the packets
 * queued for the player, and stop() fires server stopping, resets the player's exiled pixie data
 * and drains the network queue, so no state carries from one test to the next.
 */
package com.torritia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.message.MessageBossCard;
import com.torritia.message.MessageExiledSync;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.ExiledQuest;
import com.torritia.pixie.PixieAbility;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieBonds;
import com.torritia.world.structure.HydraCaveStructure;
import com.torritia.world.structure.PillagerKingdomStructure;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /iceandfire find, fairy reset|meet|complete and duel altar, run as a player would. */
class IafCommandsTest {
    /**
     * Feedback sent to the command source lands here in order, and reply() reads the newest.
     */
    private final List<Component> replies = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        // Boots the mod once, before any test, so its commands, entities and registries exist.
        Boot.mod();
    }

    @AfterEach
    void stop() {
        // Fires server stopping on the test's own server, then resets this player's pixie data and
        // drains the packets left queued.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        if (player != null) ExiledPixies.reset(player);
        ServerPlayNetworking.drain();
    }

    private void overworld() {
        server = Worlds.server(Level.OVERWORLD);
        player = Worlds.player(server.overworld(), 0.5, 64.0, 0.5);
        // Drains the packets sent while joining, so sent() later sees only what the command sent.
        ServerPlayNetworking.drain();
    }

    private int run(String command, int permission) throws CommandSyntaxException {
        // A new dispatcher for each run, filled by firing the command registration callback with
        // null for its other two arguments.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        // The source runs at the player's position and level with the given permission level and
        // the player as entity, and its replies go to the replies list.
        return dispatcher.execute(command, new CommandSourceStack(replies::add, player.position(), player.level(), permission, player));
    }

    private int run(String command) throws CommandSyntaxException {
        // Runs with gamemaster permission; tests pass 0 instead to check which commands a player
        // without permission can still run.
        return run(command, Commands.LEVEL_GAMEMASTERS);
    }

    private MutableComponent reply() {
        // Throws if the command has sent no reply yet.
        return (MutableComponent) replies.getLast();
    }

    private static String key(Object text) {
        return ((MutableComponent) text).key();
    }

    private <M> List<M> sent(Class<M> kind) {
        // Drains every queued packet, keeps those sent to this player, unwraps each
        // IafNetwork.Packet to its message and keeps only messages of the requested class.
        return ServerPlayNetworking.drain().stream().filter(s -> s.player() == player)
                .map(s -> ((IafNetwork.Packet<?>) s.payload()).message()).filter(kind::isInstance).map(kind::cast).toList();
    }

    // Find

    /**
     * A plains level, ground at y 70 and sea level 63, whose generator places the structure (registered
     * under the id, as data packs do) on a 32-chunk grid when it may start in the plains; the player
     * stands in the grid's first region, more than the view distance away from its candidate chunk.
     */
    private ChunkPos placing(String id, Function<Structure.StructureSettings, Structure> make, boolean inPlains) {
        server = Worlds.server();
        Holder<Biome> plains = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")),
                new Biome(new BiomeGenerationSettings(), 0.8F));
        // When inPlains is false the structure gets an empty biome set, so it can start nowhere in
        // this level.
        Structure structure = make.apply(new Structure.StructureSettings(inPlains ? HolderSet.direct(plains) : HolderSet.direct()));
        // Registers the structure under the mod's id in the server's structure registry, which is
        // where find looks it up.
        server.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).add(ResourceKey.create(Registries.STRUCTURE, IafMod.id(id)), structure);
        RandomSpreadStructurePlacement grid = new RandomSpreadStructurePlacement(32, 2, 1);
        List<BlockState> layers = new ArrayList<>();
        // 134 stone layers from y -64 up to y 69 leave the ground surface at y 70.
        for (int y = -64; y < 70; y++) layers.add(Blocks.STONE.defaultBlockState());
        FlatLevelSource generator = new FlatLevelSource(layers.toArray(BlockState[]::new), plains, true, 63);
        ServerLevel level = new ServerLevel(server, new ServerChunkCache(new ChunkGeneratorStructureState(1L, generator.getBiomeSource(),
                List.of(new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(structure), 1)), grid))), generator), plains);
        level.setDimension(Level.OVERWORLD);
        level.setRegistryAccess(server.registryAccess());
        server.addLevel(level);
        // The candidate chunk of the grid's region at 0, 0.
        ChunkPos candidate = grid.getPotentialStructureChunk(1L, 0, 0);
        // The player stands on the opposite side of the 32-chunk region on each axis: a candidate
        // x below 16 puts the player in chunk 31, block 31 × 16 + 8.5 = 504.5, and otherwise in
        // chunk 0, block 8.5, so at least 16 chunks lie between them.
        player = Worlds.player(level, (candidate.x() < 16 ? 31 : 0) * 16 + 8.5, 70.0, (candidate.z() < 16 ? 31 : 0) * 16 + 8.5);
        return candidate;
    }

    @Test
    void findWithoutSuchStructureFails() throws CommandSyntaxException {
        placing("hydra_cave", HydraCaveStructure::new, false);
        // mausoleum is in no registry; the hydra cave is registered but may start in no biome of the level
        assertEquals(0, run("iceandfire find mausoleum"));
        assertEquals("iceandfire_fabric.find.none", reply().key());
        assertEquals("iceandfire_fabric.find.mausoleum", key(reply().args()[0]));
        assertEquals(0, run("iceandfire find hydra"));
        assertEquals("iceandfire_fabric.find.none", reply().key());
        // Without permission the find command cannot be parsed at all, so the dispatcher throws
        // rather than returning 0.
        assertThrows(CommandSyntaxException.class, () -> run("iceandfire find hydra", 0));
    }

    @Test
    void findOffersTheTeleportToTheNearestKingdomThoughItsChunkIsNotMadeYet() throws CommandSyntaxException {
        ChunkPos chunk = placing("pillager_kingdom", PillagerKingdomStructure::new, true);
        // The candidate chunk is not loaded yet, so find must answer from the structure placement
        // alone.
        assertNull(player.level().getChunkIfLoaded(chunk));
        BlockPos at = new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ());

        int distance = run("iceandfire find kingdom");
        // The expected distance is the floor of the horizontal distance from the centre of the
        // chunk's corner block to the player's block position.
        assertEquals((int) Math.floor(Math.hypot(at.getX() + 0.5 - player.getBlockX(), at.getZ() + 0.5 - player.getBlockZ())), distance);
        assertTrue(distance > 0);
        MutableComponent found = reply();
        assertEquals("iceandfire_fabric.find.found", found.key());
        assertEquals(distance, found.args()[2]);
        // The expected teleport target is the chunk's corner at y 93: the reply's argument 1
        // suggests it as a command when clicked, argument 2 is the distance and argument 3 runs
        // it.
        String tp = "/tp @s " + at.getX() + " 93 " + at.getZ();
        MutableComponent coords = (MutableComponent) found.args()[1];
        assertEquals(new ClickEvent.SuggestCommand(tp), coords.getStyle().getClickEvent());
        assertEquals(new ClickEvent.RunCommand(tp), ((MutableComponent) found.args()[3]).getStyle().getClickEvent());
    }

    // Fairy

    @Test
    void fairyResetSendsHerAwayAndForgetsTheMeeting() throws CommandSyntaxException {
        overworld();
        ExiledPixies.meet(player, new BlockPos(0, 64, 3));
        EntityExiledPixie pixie = ExiledPixies.living(player);
        assertNotNull(pixie);
        // Drains the packets sent by the meeting, so the sync checked afterwards comes from the
        // reset.
        ServerPlayNetworking.drain();
        assertEquals(1, run("iceandfire fairy reset"));
        assertTrue(pixie.isRemoved());
        assertFalse(ExiledPixies.get(player).met());
        assertEquals(ExiledPixieData.NONE, ExiledPixies.get(player).stage);
        assertFalse(sent(MessageExiledSync.class).isEmpty());
        assertEquals("iceandfire_fabric.fairy.reset", reply().key());
        // Reset needs permission, so at level 0 the command does not parse.
        assertThrows(CommandSyntaxException.class, () -> run("iceandfire fairy reset", 0));
    }

    @Test
    void fairyMeetStartsAFreshMeetingTwoBlocksAhead() throws CommandSyntaxException {
        overworld();
        // Completes every quest first, so the test shows that meet starts over at stage 1 and
        // level 1 even from a finished state.
        ExiledPixies.completeAll(player);
        assertEquals(1, run("iceandfire fairy meet"));
        ExiledPixieData data = ExiledPixies.get(player);
        assertEquals(1, data.stage);
        assertEquals(1, data.level);
        // facing south (yaw 0) from block 0, 64, 0
        assertEquals(new BlockPos(0, 65, 2), data.home);
        assertNotNull(ExiledPixies.living(player));
        // Meet sends no reply to the source.
        assertTrue(replies.isEmpty());
    }

    @Test
    void fairyCompleteFinishesEveryQuestButCryonaAndMaxesTheColour() throws CommandSyntaxException {
        overworld();
        // "luck" selects colour 3, as the bond and the active pixie checked below show; the player
        // reaches stage 2 and level 5, with the Cryona quest left undone.
        assertEquals(1, run("iceandfire fairy complete luck"));
        ExiledPixieData data = ExiledPixies.get(player);
        assertEquals(2, data.stage);
        assertEquals(5, data.level);
        assertFalse(data.isDone(ExiledQuest.CRYONA));
        assertTrue(data.isDone(ExiledQuest.EGG));
        PixieBonds.Bond luck = PixieBonding.get(player).get(3);
        assertTrue(luck.bonded);
        assertEquals(5, luck.level);
        // Each spell of colour 3 must have its bit set in the bond's known mask.
        for (PixieAbility spell : PixieAbility.spellsOf(3)) assertTrue((luck.known & spell.bit()) != 0);
        assertEquals(3, PixieBonding.activePixie(player).getColor());
        assertEquals("iceandfire_fabric.fairy.complete", reply().key());
        assertEquals("pixie.iceandfire_fabric.element.3", key(reply().args()[0]));

        // Without an argument, colour 0 is bonded and becomes the active pixie.
        assertEquals(1, run("iceandfire fairy complete"));
        assertTrue(PixieBonding.get(player).get(0).bonded);
        assertEquals(0, PixieBonding.activePixie(player).getColor());
    }

    // Duel altar

    @Test
    void duelAltarShowsTheCardAgainOnlyInAWaitingFight() throws CommandSyntaxException {
        server = Worlds.server(Level.OVERWORLD, ThroneFight.REALM);
        ServerLevel home = server.overworld();
        player = Worlds.player(home, 3.5, 64.0, 0.5);
        // With no duel running, the altar command returns 0 and replies no_duel, even for a player
        // without permission.
        assertEquals(0, run("iceandfire duel altar", 0));
        assertEquals("iceandfire_fabric.throne.no_duel", reply().key());

        // A sleeping Cryona is placed 3 blocks west of the player, to start the throne fight.
        home.addFreshEntity(EntityCryonaAsleep.make(home, new BlockPos(0, 64, 0), null, 0.5, 64.0, 0.5, 180.0F,
                EntitySpawnReason.TRIGGERED));
        // 40 + 40 + 150 server ticks are enough for the fight to move the player into the throne
        // realm, as the next line asserts.
        for (int i = 0; i < 40 + 40 + 150; i++) server.tickServer();
        assertEquals(ThroneFight.REALM, player.level().dimension());
        ServerPlayNetworking.drain();
        // In the waiting fight the altar command succeeds at permission 0 and sends exactly one
        // boss card packet.
        assertEquals(1, run("iceandfire duel altar", 0));
        assertEquals(1, sent(MessageBossCard.class).size());
    }
}
