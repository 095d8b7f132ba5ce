// Stand-in for Minecraft's ServerBossEvent (host API, plain; not the real game).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket.Operation;
import net.minecraft.world.BossEvent;

/** A boss bar on the server and the players who see it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /** A player who is added is sent the bar. */
    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.connection.send(ClientboundBossEventPacket.of(this, Operation.ADD));
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.connection.send(ClientboundBossEventPacket.of(this, Operation.REMOVE));
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : java.util.List.copyOf(players)) removePlayer(player);
    }

    /**
     * Sends to every player who sees the bar, with no visibility check; the game's ServerBossEvent
     * broadcasts only while the bar is visible, which can be turned off there.
     */
    private void broadcast(Operation operation) {
        for (ServerPlayer player : players) player.connection.send(ClientboundBossEventPacket.of(this, operation));
    }

    @Override
    public void setName(Component name) {
        if (!name.equals(this.name)) {
            super.setName(name);
            broadcast(Operation.UPDATE_NAME);
        }
    }

    @Override
    public void setProgress(float progress) {
        if (progress != this.progress) {
            super.setProgress(progress);
            broadcast(Operation.UPDATE_PROGRESS);
        }
    }

    @Override
    public void setColor(BossBarColor color) {
        if (color != this.color) {
            super.setColor(color);
            broadcast(Operation.UPDATE_STYLE);
        }
    }

    @Override
    public void setOverlay(BossBarOverlay overlay) {
        if (overlay != this.overlay) {
            super.setOverlay(overlay);
            broadcast(Operation.UPDATE_STYLE);
        }
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    /** The stand-in's bars are always shown. */
    public boolean isVisible() {
        return true;
    }
}
