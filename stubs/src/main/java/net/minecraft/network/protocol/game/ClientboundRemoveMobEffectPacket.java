// Stand-in for Minecraft's ClientboundRemoveMobEffectPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

/** An effect of the player ended or taken away on the server. */
public record ClientboundRemoveMobEffectPacket(int entityId, Holder<MobEffect> effect) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRemoveMobEffect(this);
    }
}
