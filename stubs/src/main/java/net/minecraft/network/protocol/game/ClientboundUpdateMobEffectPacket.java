// Stand-in for Minecraft's ClientboundUpdateMobEffectPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

/** An effect of the player added or changed on the server (a copy of it as it is now). */
public record ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) implements Packet<ClientGamePacketListener> {
    public ClientboundUpdateMobEffectPacket {
        effect = new MobEffectInstance(effect);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleUpdateMobEffect(this);
    }
}
