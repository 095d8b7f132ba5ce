// Stand-in for Minecraft's ClientboundBossEventPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

/** A boss bar shown, changed or hidden: the operation and the bar's state after it. */
public record ClientboundBossEventPacket(UUID id, Operation operation, Component name, float progress,
        BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) implements Packet<ClientGamePacketListener> {
    public enum Operation {
        ADD,
        REMOVE,
        UPDATE_PROGRESS,
        UPDATE_NAME,
        UPDATE_STYLE
    }

    public static ClientboundBossEventPacket of(BossEvent event, Operation operation) {
        return new ClientboundBossEventPacket(event.getId(), operation, event.getName(), event.getProgress(), event.getColor(), event.getOverlay());
    }
}
