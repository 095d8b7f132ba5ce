// Stand-in for Minecraft's ServerPlayer (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.entity.Relative;
import net.minecraft.world.MenuProvider;
import net.minecraft.network.chat.Component;
import java.util.Set;
import java.util.OptionalInt;
import java.util.List;
import java.util.ArrayList;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityTypes.PLAYER, level);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /** What the player was shown: chat and overlay lines, in order (the launcher prints them). */
    public final List<Component> received = new ArrayList<>();

    private int containerCounter;

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        received.add(message);
        connection.send(new net.minecraft.network.protocol.game.ClientboundSystemChatPacket(message, overlay));
    }

    /** Opens the provider's menu on the server side; the client screen is the launcher's business. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    /** Moves the player, into another level if need be. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        if (level != level()) {
            level().getAllEntities().remove(this);
            level().players().remove(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    /** Moves the player as the transition says; the level the player ends up in is returned. */
    public ServerPlayer teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        teleportTo(transition.newLevel(), transition.position().x, transition.position().y, transition.position().z,
                java.util.Set.of(), transition.yRot(), transition.xRot(), false);
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    private final net.minecraft.stats.ServerStatsCounter stats = new net.minecraft.stats.ServerStatsCounter();

    public net.minecraft.stats.ServerStatsCounter getStats() {
        return stats;
    }
}
