// Stand-in for Minecraft's MinecraftServer (host API, plain; not the real game).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** The levels by dimension, the players online and the tick counter. */
public class MinecraftServer {
    private final WorldGenSettings worldGenSettings;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private int tickCount;
    /** The brewing recipes, built as the server starts (the mods' mixes added by the BUILD event). */
    private final net.minecraft.world.item.alchemy.PotionBrewing potionBrewing = net.minecraft.world.item.alchemy.PotionBrewing.bootstrap();

    public MinecraftServer(WorldGenSettings worldGenSettings) {
        this.worldGenSettings = worldGenSettings;
    }

    public WorldGenSettings getWorldGenSettings() {
        return worldGenSettings;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The structure templates of the loaded data. */
    public StructureTemplateManager getStructureManager() {
        return structureTemplateManager;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * One server tick: every level ticks (then its end-of-level-tick callbacks run), then the end-of-tick
     * callbacks. Every second each level's players are sent its time.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : new java.util.ArrayList<>(levels.values())) {
            if (tickCount % 20 == 0) {
                for (net.minecraft.server.level.ServerPlayer player : level.players()) player.connection.send(net.minecraft.server.players.PlayerList.time(level));
            }
            level.tick();
            net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
