/*
 * Sends the mod's messages across the joined client and server that Wire provides and checks both
 * what arrives and what it does. The cases cover delivery to trackers and to everyone, refusal of
 * classes never registered, a serverbound handler acting for its sender, and animation and entity
 * data replacing the client's state. The decoded helper drains every send, passes each payload
 * through the clientbound codec, and maps each receiving player to the message it would read.
 * Equality checks on that map therefore show that every field survived encoding.
 */
package com.torritia.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Worlds;
import com.torritia.citadel.animation.IAnimatedEntity;
import com.torritia.citadel.server.entity.CitadelEntityData;
import com.torritia.citadel.server.entity.EntityDataHolder;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.message.MessageAnimation;
import com.torritia.message.MessageDragonSyncFire;
import com.torritia.message.MessageSwingArm;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Payloads sent by the mod cross the connection through their codecs and act on the other side. */
class NetworkTest extends Wire {
    /** Each payload sent so far, by player, as the client decodes it. */
    private static Map<ServerPlayer, Object> decoded() {
        Map<ServerPlayer, Object> out = new HashMap<>();
        for (ServerPlayNetworking.Sent s : ServerPlayNetworking.drain()) {
            // A player appearing twice fails here, so each drain may hold at most one send per
            // player, and comparing maps also rules out duplicates.
            assertFalse(out.containsKey(s.player()));
            out.put(s.player(), ((IafNetwork.Packet<?>) Wire.over(PayloadTypeRegistry.clientboundPlay(), s.payload())).message());
        }
        return out;
    }

    @Test
    void trackingReachesWatchersAndThePlayerItselfWithEqualFields() {
        ServerPlayer other = Worlds.player(level, 5.5, 64.0, 0.5);
        // Ticking the chunk map updates tracking, so the new player watches the first one before
        // the send.
        level.getChunkSource().chunkMap.tick();
        MessageDragonSyncFire fire = new MessageDragonSyncFire(7, 1.5, -2.25, 3.0, true);
        IafNetwork.sendToTracking(fire, player);
        // Sending for a player reaches that player itself and the player watching it.
        assertEquals(Map.of(player, fire, other, fire), decoded());

        Zombie mob = new Zombie(EntityTypes.ZOMBIE, level);
        level.addFreshEntity(mob);
        level.getChunkSource().chunkMap.tick();
        // After the mob is added and tracking runs again, both players watch it and each gets one
        // copy.
        IafNetwork.sendToTracking(fire, mob);
        assertEquals(Map.of(player, fire, other, fire), decoded());
    }

    @Test
    void sendToAllNeedsARunningServer() {
        // Together with the fixture's own player this makes the two players counted below.
        Worlds.player(level, 5.5, 64.0, 0.5);
        // no server running yet: dropped, even a class that was never registered
        IafNetwork.sendToAll(new Object());
        assertTrue(ServerPlayNetworking.drain().isEmpty());
        // Firing the starting event gives IafNetwork a server to broadcast through.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        IafNetwork.sendToAll(new MessageDragonSyncFire(1, 0, 0, 0, false));
        assertEquals(2, ServerPlayNetworking.drain().size());
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        // Once stopping and stopped have run, the held server is cleared.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        assertNull(IafNetwork.server);
    }

    @Test
    void unregisteredMessagesAreRefused() {
        // Sending an unregistered class to one player or to the server throws. The broadcast above
        // instead dropped it quietly, because no server was set.
        assertThrows(IllegalArgumentException.class, () -> IafNetwork.sendToPlayer("text", player));
        assertThrows(IllegalArgumentException.class, () -> IafNetwork.sendToServer(new Object()));
    }

    @Test
    void clientMessageRunsItsServerHandlerForTheSender() {
        IafNetwork.sendToServer(new MessageSwingArm());
        // The message waits on the client side until toServer delivers it; then the handler swings
        // the sender's main arm.
        assertFalse(player.swinging);
        Wire.toServer(player);
        assertTrue(player.swinging);
        assertEquals(InteractionHand.MAIN_HAND, player.swingingArm);
    }

    @Test
    void animationPlaysFromItsFirstFrameOnTheClient() {
        EntityFireDragon dragon = IafEntityRegistry.FIRE_DRAGON.create(level, EntitySpawnReason.SPAWNER);
        dragon.snapTo(4.5, 64.0, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(dragon);
        EntityFireDragon seen = seen(dragon);
        // The client copy is set mid-animation, at tick 12 of a bite, so a reset to the first
        // frame can be seen.
        seen.setAnimation(EntityDragonBase.ANIMATION_BITE);
        seen.setAnimationTick(12);

        // Setting the animation on the server sends the change that toClient then delivers.
        dragon.setAnimation(EntityDragonBase.ANIMATION_ROAR);
        Wire.toClient(player);
        assertSame(EntityDragonBase.ANIMATION_ROAR, seen.getAnimation());
        assertEquals(0, seen.getAnimationTick());

        // an index the client does not know stops the animation
        seen.setAnimationTick(5);
        // An index equal to the array length is one past the last valid animation.
        IafNetwork.sendToPlayer(new MessageAnimation(dragon.getId(), seen.getAnimations().length), player);
        Wire.toClient(player);
        assertSame(IAnimatedEntity.NO_ANIMATION, seen.getAnimation());
        assertEquals(0, seen.getAnimationTick());
    }

    @Test
    void entityDataReplacesTheClientsCopy() {
        Zombie mob = new Zombie(EntityTypes.ZOMBIE, level);
        mob.snapTo(3.5, 64.0, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(mob);
        Zombie seen = seen(mob);
        CompoundTag stale = new CompoundTag();
        // A key the server never wrote, put on the client's copy, shows that incoming data
        // replaces the tag and is not merged into it.
        stale.putBoolean("Stale", true);
        ((EntityDataHolder) seen).iaf$setData(stale);

        // Freezing the mob on the server for 100 ticks changes its data, which is then sent to the
        // watching player.
        FrozenProperties.setFrozenFor(mob, 100);
        Wire.toClient(player);
        assertEquals(CitadelEntityData.getCitadelTag(mob), CitadelEntityData.getCitadelTag(seen));
        assertFalse(CitadelEntityData.getCitadelTag(seen).contains("Stale"));
        assertTrue(FrozenProperties.isFrozen(seen));
    }
}
