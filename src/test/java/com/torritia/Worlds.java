package com.torritia;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.loader.impl.launch.ModData;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** A server with the levels a test names, built from the stand-in's classes. */
public final class Worlds {
    private Worlds() {
    }

    /** A server holding one flat level per dimension given (stone, the ground at y 64), all in a plains-like biome. */
    @SafeVarargs
    public static MinecraftServer server(ResourceKey<Level>... dimensions) {
        return server(null, dimensions);
    }

    /** The same, each level keeping its chunks in the folder (one folder per dimension path) when it is given. */
    @SafeVarargs
    public static MinecraftServer server(Path folder, ResourceKey<Level>... dimensions) {
        MinecraftServer server = new MinecraftServer(new WorldGenSettings(new WorldOptions(1L, true)));
        damageTypes((MappedRegistry<DamageType>) server.registryAccess().<DamageType>lookupOrThrow(Registries.DAMAGE_TYPE));
        Holder<Biome> biome = new Holder.Reference<>(ResourceKey.create(Registries.BIOME,
                Identifier.withDefaultNamespace("plains")), new Biome(new BiomeGenerationSettings(), 0.8F));
        BlockState[] stone = new BlockState[63 - DimensionType.OVERWORLD.minY() + 1];
        Arrays.fill(stone, Blocks.STONE.defaultBlockState());
        for (ResourceKey<Level> dimension : dimensions) {
            FlatLevelSource generator = new FlatLevelSource(stone, biome, true, 63);
            ServerLevel level = new ServerLevel(server,
                    new ServerChunkCache(new ChunkGeneratorStructureState(1L, generator.getBiomeSource(), List.of()), generator,
                            folder == null ? null : folder.resolve(dimension.identifier().getPath())), biome);
            level.setDimension(dimension);
            level.setRegistryAccess(server.registryAccess());
            server.addLevel(level);
        }
        return server;
    }

    /** The damage types the game ships and those of the mod's data, as a world's registries hold them. */
    private static void damageTypes(MappedRegistry<DamageType> registry) {
        try {
            DamageTypes.bootstrap(registry);
            Path data = Path.of(Worlds.class.getResource("/data/" + IafMod.MOD_ID + "/damage_type").toURI());
            try (Stream<Path> files = Files.list(data)) {
                for (Path file : files.toList()) {
                    String name = file.getFileName().toString().replace(".json", "");
                    registry.add(ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id(name)), new DamageType(
                            JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("message_id").getAsString(), 0.1F));
                }
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A flat overworld of the server in the biome: stone, then three layers of the block given under a
     * grass top at {@code ground - 1}; its generator places the structure sets of the server's registries;
     * it keeps its chunks in the folder when one is given.
     */
    public static ServerLevel flat(MinecraftServer server, Holder<Biome> biome, Block under, int ground, int seaLevel, Path folder) {
        List<BlockState> layers = new ArrayList<>();
        for (int y = -64; y < ground - 1; y++) layers.add((y >= ground - 4 ? under : Blocks.STONE).defaultBlockState());
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        FlatLevelSource generator = new FlatLevelSource(layers.toArray(BlockState[]::new), biome, true, seaLevel);
        ServerLevel level = new ServerLevel(server, new ServerChunkCache(new ChunkGeneratorStructureState(1L, generator.getBiomeSource(),
                server.registryAccess().<StructureSet>lookupOrThrow(Registries.STRUCTURE_SET)), generator, folder), biome);
        level.setDimension(Level.OVERWORLD);
        level.setRegistryAccess(server.registryAccess());
        server.addLevel(level);
        ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
        return level;
    }

    /**
     * The launcher's default world in the game's biome of that id: a server with the mod's data loaded
     * as the launcher loads it (structure sets, biome tags, placed features, biome modifications) and its
     * overworld of stone, dirt and grass up to y 63 at the game's flat-world sea level, keeping its
     * chunks in the folder when one is given.
     */
    public static ServerLevel data(String biome, Path folder) {
        Boot.mod();
        MinecraftServer server = new MinecraftServer(new WorldGenSettings(new WorldOptions(1L, true)));
        try {
            ModData.load(Path.of(Worlds.class.getResource("/fabric.mod.json").toURI()).getParent(), server.registryAccess(), server.getStructureManager());
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return flat(server, server.registryAccess().<Biome>lookupOrThrow(Registries.BIOME)
                .getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.parse(biome))), Blocks.DIRT, 64, -63, folder);
    }

    /** A player online, standing at the position in the level. */
    public static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level);
        player.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(player);
        level.getServer().getPlayerList().add(player);
        return player;
    }

    /** Whether the player was sent a line of the translation key. */
    public static boolean told(ServerPlayer player, String key) {
        return player.received.stream().anyMatch(c -> c instanceof MutableComponent m && key.equals(m.key()));
    }

    /** The line as the player reads it: translated through the game's strings and the mod's language file, which the launcher loads at its start. */
    @SuppressWarnings("unchecked")
    public static String read(Component line) {
        Language before = Language.getInstance();
        try (Reader game = new InputStreamReader(Worlds.class.getResourceAsStream("/assets/minecraft/lang/en_us.json"));
                Reader in = new InputStreamReader(Worlds.class.getResourceAsStream("/assets/iceandfire_fabric/lang/en_us.json"))) {
            Map<String, String> strings = new Gson().fromJson(game, Map.class);
            strings.putAll(new Gson().fromJson(in, Map.class));
            Language.inject(new Language(strings));
            return line.getString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            Language.inject(before);
        }
    }
}
