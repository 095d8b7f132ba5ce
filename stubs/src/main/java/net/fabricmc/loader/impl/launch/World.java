// Stand-in launcher (host's part, plain; not the real game): the integrated server, its levels and its one player.
package net.fabricmc.loader.impl.launch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import com.mojang.serialization.Lifecycle;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * Starts the server as the game does (commands, SERVER_STARTING, a level per dimension with its saved
 * data and LOAD, the player joining), ticks it, hands packets and payloads between it and the client,
 * and at the stop fires the stop events and writes the levels' chunks, saved data and the player to the world folder.
 */
final class World {
    final MinecraftServer server;
    final CommandDispatcher<CommandSourceStack> commands = new Commands().getDispatcher();
    final Printer printer;
    ServerPlayer player;
    /** The client side in this process, when its entry point is in the build. */
    ClientHalf client;
    private final Path folder;
    private final long seed;
    /** The overworld's superflat settings, as the game writes them: its layers from the bottom up, then its biome. */
    private final String flat;
    /** The stand-in's default: stone, three dirt and grass on top at y 63, in the plains. */
    static final String DEFAULT_FLAT = "124*minecraft:stone,3*minecraft:dirt,minecraft:grass_block;minecraft:plains";

    private World(Path folder, Printer printer, long seed, String flat) {
        this.folder = folder;
        this.printer = printer;
        this.seed = seed;
        this.flat = flat;
        this.server = new MinecraftServer(new WorldGenSettings(new WorldOptions(seed, true)));
    }

    /**
     * Starts the world of the folder; a new one is made with the superflat settings given (null: the
     * default), either whole ("LAYERS;BIOME") or as a biome alone with the default layers. A world keeps
     * the settings it was made with.
     */
    static World start(Path root, Path folder, Printer printer, ClientHalf client, String settings) throws IOException {
        CompoundTag levelDat = read(folder.resolve("level.dat"));
        String flat = settings == null ? DEFAULT_FLAT : settings.contains(";") ? settings : DEFAULT_FLAT.split(";")[0] + ";" + settings;
        if (levelDat != null) {
            if (settings != null && !levelDat.getStringOr("FlatWorld", DEFAULT_FLAT).equals(flat)) {
                System.err.println("[launcher] the world was made with other settings and keeps them; " + settings + " is not used");
            }
            flat = levelDat.getStringOr("FlatWorld", DEFAULT_FLAT);
        }
        World world = new World(folder, printer, levelDat == null ? 0L : levelDat.getLongOr("Seed", 0L), flat);
        world.client = client;
        ModData data = ModData.load(root, world.server.registryAccess(), world.server.getStructureManager());
        VanillaCommands.register(world.commands, world);
        CommandRegistrationCallback.EVENT.invoker().register(world.commands, new CommandBuildContext() {
        }, Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(world.server);

        // The overworld: the flat layers of the settings from the bottom of the level up, in their biome, decorated.
        List<BlockState> layers = new ArrayList<>();
        for (String layer : world.flat.split(";")[0].split(",")) {
            String[] count = layer.split("\\*");
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(count[count.length - 1]));
            if (block == null) throw new IllegalStateException("Superflat settings: unknown block " + count[count.length - 1]);
            for (int i = count.length == 2 ? Integer.parseInt(count[0]) : 1; i > 0; i--) layers.add(block.defaultBlockState());
        }
        Holder<Biome> biome = data.biome(Identifier.parse(world.flat.split(";")[1]));
        FlatLevelSource overworld = new FlatLevelSource(layers.toArray(BlockState[]::new), biome, true, ModData.FLAT_SEA_LEVEL);
        world.addLevel(Level.OVERWORLD, DimensionType.OVERWORLD, overworld, biome, null);
        Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>();
        stems.put(ResourceKey.create(Registries.LEVEL_STEM, Level.OVERWORLD.identifier()), new LevelStem(overworld));
        for (ModData.Dimension dimension : data.dimensions) {
            world.addLevel(ResourceKey.create(Registries.DIMENSION, dimension.id()), dimension.type(), dimension.generator(), dimension.biome(),
                    dimension.structureOverrides());
            stems.put(ResourceKey.create(Registries.LEVEL_STEM, dimension.id()), new LevelStem(dimension.generator()));
        }
        // The world's dimensions are baked as the game does when it creates or loads a world; the game warns of experimental settings.
        Registry<LevelStem> stemRegistry = world.server.registryAccess().lookupOrThrow(Registries.LEVEL_STEM);
        if (new WorldDimensions(stems).bake(stemRegistry).lifecycle() != Lifecycle.stable()) {
            System.err.println("[launcher] the world's settings are experimental (its dimensions are not all stable)");
        }
        if (levelDat != null) {
            world.server.overworld().setDayTime(levelDat.getLongOr("DayTime", 0L));
            for (ServerLevel level : world.server.getAllLevels()) level.setGameTime(levelDat.getLongOr("Time", 0L));
        }
        world.join();
        return world;
    }

    /**
     * A level whose generator places the structure sets that may start in its biome (only the overrides, when its
     * settings list them); its spawn is on the ground at the origin.
     */
    private void addLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator, Holder<Biome> biome, List<Identifier> overrides) throws IOException {
        Registry<StructureSet> all = server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        Iterable<StructureSet> sets = overrides == null ? all : overrides.stream().map(all::getValue).toList();
        ServerLevel level = new ServerLevel(server, new ServerChunkCache(new ChunkGeneratorStructureState(seed, generator.getBiomeSource(), sets), generator,
                folder.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath())), biome);
        level.setDimension(key);
        level.setDimensionType(type);
        level.setRegistryAccess(server.registryAccess());
        type.fixedTime().ifPresent(level::setDayTime);
        Path dataFolder = dataFolder(key);
        if (Files.isDirectory(dataFolder)) {
            for (Path file : ModData.files(dataFolder, ".dat")) {
                String[] parts = ModData.name(dataFolder, file, ".dat").split("/", 2);
                level.getDataStorage().load(Identifier.fromNamespaceAndPath(parts[0], parts[1]), read(file));
            }
        }
        server.addLevel(level);
        ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
        level.setRespawnData(new LevelData.RespawnData(key, new BlockPos(0, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0F, 0.0F));
    }

    private Path dataFolder(ResourceKey<Level> key) {
        return folder.resolve("data").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath());
    }

    /** The one player joins: read back from the world folder if it was there before, else at the spawn. */
    private void join() throws IOException {
        CompoundTag saved = read(folder.resolve("playerdata/player.dat"));
        ServerLevel level = server.overworld();
        if (saved != null) {
            ServerLevel savedLevel = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(saved.getStringOr("Dimension", "minecraft:overworld"))));
            if (savedLevel != null) level = savedLevel;
        }
        player = new ServerPlayer(server, level);
        BlockPos spawn = server.overworld().getRespawnData().pos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        if (saved != null) player.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), saved));
        server.getPlayerList().add(player);
        level.addFreshEntity(player);
        if (client != null) {
            deliver();
            client.join(player);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** The source the player's commands run as: at the player, operator level. */
    CommandSourceStack playerSource() {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), player.level(), Commands.LEVEL_OWNERS, player);
    }

    /** The death screen's respawn button: a dead player comes back at the world spawn as a new player. */
    void respawn() {
        if (player.isAlive()) {
            printer.line("launcher", "the player is alive; !respawn ignored");
            return;
        }
        player = server.getPlayerList().respawn(player, false);
        if (client != null) client.respawned(player);
    }

    /** The player attacks the entity, as the game's server does on the client's attack. */
    void attack(net.minecraft.world.entity.Entity target) {
        ServerLevel level = player.level();
        if (AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, target, new EntityHitResult(target)) == InteractionResult.PASS) {
            player.attack(target);
        }
    }

    /**
     * The player breaks the block, with the break events, as the game's server does: out of creative,
     * with what the block's drops need in hand, its loot and experience drop.
     */
    void breakBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            if (!player.isCreative() && player.hasCorrectToolForDrops(state)) {
                state.getBlock().playerDestroy(level, player, pos, state, blockEntity, player.getMainHandItem().copy());
            }
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        }
    }

    /** Runs a command line (without its slash) as the player; a bad one is answered in the chat, as in the game. */
    void command(String line) {
        try {
            commands.execute(line, playerSource());
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
        deliver();
    }

    /** One game tick: the server, what it sent, the client, what the client sent; an exception in a part is printed and the rest runs. */
    void tick() {
        part(server::tickServer);
        part(this::deliver);
        if (client != null) {
            part(client::tick);
            part(this::deliver);
        }
    }

    private void part(Runnable part) {
        try {
            part.run();
        } catch (Throwable e) {
            printer.exception(e);
        }
    }

    /**
     * Hands on what one side sent to the other: packets and payloads to the client, then what the client
     * did and sent to the server; again while the client sends something.
     */
    void deliver() {
        do {
            List<Packet<?>> packets = new ArrayList<>(player.connection.sent);
            player.connection.sent.clear();
            for (Packet<?> packet : packets) {
                printer.packet(packet);
                if (client != null) client.packet(packet);
            }
            for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.drain()) {
                CustomPacketPayload payload = overTheWire(PayloadTypeRegistry.clientboundPlay().get(sent.payload().type().id()), sent.payload());
                if (client != null) client.receive(payload);
            }
        } while (client != null && fromClient());
    }

    /** Carries out on the server what the client did and sent; false when it did nothing. */
    @SuppressWarnings("unchecked")
    private boolean fromClient() {
        boolean any = false;
        for (net.minecraft.world.entity.Entity target : client.drainAttacked()) {
            net.minecraft.world.entity.Entity there = player.level().getEntity(target.getId());
            if (there != null) attack(there);
            any = true;
        }
        for (BlockPos pos : client.drainBroken()) {
            breakBlock(pos);
            any = true;
        }
        for (MultiPlayerGameMode.Use use : client.drainUsed()) {
            if (use.hit() instanceof EntityHitResult hit) {
                net.minecraft.world.entity.Entity there = player.level().getEntity(hit.getEntity().getId());
                if (there != null) interact(there, use.hand());
            } else if (use.hit() instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                useItemOn(hit, use.hand());
            } else {
                useItem(use.hand());
            }
            any = true;
        }
        for (String command : client.drainCommands()) {
            command(command);
            any = true;
        }
        for (Packet<?> packet : client.drainPackets()) {
            ((Packet<ServerGamePacketListener>) packet).handle(player.connection);
            any = true;
        }
        for (CustomPacketPayload payload : client.drainSent()) {
            ServerPlayNetworking.receive(player, overTheWire(PayloadTypeRegistry.serverboundPlay().get(payload.type().id()), payload));
            any = true;
        }
        return any;
    }

    /** The player uses the item in the hand, as the game's server does on the client's use. */
    void useItem(InteractionHand hand) {
        ServerLevel level = player.level();
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        if (result == InteractionResult.PASS) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty()) stack.getItem().use(level, player, hand);
        }
    }

    /** The player uses the hand on a block: the block's own use, else the item's use on it. */
    void useItemOn(BlockHitResult hit, InteractionHand hand) {
        ServerLevel level = player.level();
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result == InteractionResult.PASS) {
            ItemStack stack = player.getItemInHand(hand);
            result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
            if (result == InteractionResult.PASS && !stack.isEmpty()) {
                stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
            }
        }
    }

    /** The player uses the hand on an entity. */
    void interact(net.minecraft.world.entity.Entity target, InteractionHand hand) {
        ServerLevel level = player.level();
        if (UseEntityCallback.EVENT.invoker().interact(player, level, hand, target, new EntityHitResult(target)) == InteractionResult.PASS) {
            player.interactOn(target, hand);
        }
    }

    /** Encodes and decodes the payload with its type's codec, as the connection would. */
    @SuppressWarnings("unchecked")
    private static CustomPacketPayload overTheWire(StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec, CustomPacketPayload payload) {
        if (codec == null) throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codec).encode(buffer, payload);
        return codec.decode(buffer);
    }

    /** The end of input: the player leaves, the server stops, and what it keeps (chunks with their entities, saved data, the player) is written to the world folder. */
    void stop() throws IOException {
        if (client != null) client.leave();
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        savePlayer();
        server.getPlayerList().remove(player);
        player.level().getAllEntities().remove(player);
        player.level().players().remove(player);
        deliver();
        CompoundTag levelDat = new CompoundTag();
        levelDat.putLong("Seed", seed);
        levelDat.putString("FlatWorld", flat);
        levelDat.putLong("Time", server.overworld().getGameTime());
        levelDat.putLong("DayTime", server.overworld().getDayTime());
        write(folder.resolve("level.dat"), levelDat);
        for (ServerLevel level : server.getAllLevels()) {
            level.getChunkSource().save();
            for (Map.Entry<Identifier, Object> entry : level.getDataStorage().saveAll().entrySet()) {
                if (!(entry.getValue() instanceof CompoundTag tag)) continue;
                write(dataFolder(level.dimension()).resolve(entry.getKey().getNamespace()).resolve(entry.getKey().getPath() + ".dat"), tag);
            }
        }
        for (ServerLevel level : server.getAllLevels()) ServerLevelEvents.UNLOAD.invoker().onLevelUnload(server, level);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    private void savePlayer() throws IOException {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, server.registryAccess());
        player.saveWithoutId(output);
        write(folder.resolve("playerdata/player.dat"), output.buildResult());
    }

    static void write(Path file, CompoundTag tag) throws IOException {
        NbtIo.writeCompressed(tag, file);
    }

    static CompoundTag read(Path file) throws IOException {
        return Files.isRegularFile(file) ? NbtIo.readCompressed(file) : null;
    }

    /** Entities of every level, for selectors. */
    List<net.minecraft.world.entity.Entity> allEntities() {
        List<net.minecraft.world.entity.Entity> all = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) all.addAll(level.getAllEntities());
        return Collections.unmodifiableList(all);
    }
}
