// Stand-in for Minecraft's ClientboundStopSoundPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** Stops a sound (null name: every sound of the source; null source: of any source). */
public record ClientboundStopSoundPacket(Identifier name, SoundSource source) implements Packet<ClientGamePacketListener> {
}
