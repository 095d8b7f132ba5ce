/*
 * Runs the mod's creature and block sync messages both ways across Wire's joined client and server
 * and checks their effect on the far side. Server-to-client messages rescale a death worm, fill
 * the podium's client cache and start breath on a watcher's dragon copy. Client-to-server messages
 * are checked against the sender: a pixie house request is answered from server state, mounting
 * needs ownership, part hits and uses need a part in reach, and breath aim needs the sender
 * riding. The both helper returns a server mob and its client copy side by side.
 */
package com.torritia.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Worlds;
import com.torritia.block.IafBlockRegistry;
import com.torritia.client.ClientKit;
import com.torritia.entity.EntityDeathWorm;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.EntityHippogryph;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.tile.IafTileEntityRegistry;
import com.torritia.entity.tile.TileEntityPixieHouse;
import com.torritia.message.MessageDeathWormHitbox;
import com.torritia.message.MessageDragonSyncFire;
import com.torritia.message.MessageMultipartInteract;
import com.torritia.message.MessagePlayerHitMultipart;
import com.torritia.message.MessageStartRidingMob;
import com.torritia.message.MessageUpdatePixieHouse;
import com.torritia.message.MessageUpdatePodium;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The creature and block sync messages, sent by one side and acting on the other side's entities and blocks. */
class SyncMessagesTest extends Wire {
    /** A server mob and the client's copy of it under the same network id. */
    private <T extends Entity> T[] both(EntityType<T> type, double x) {
        // Spawned with the spawner reason and added to the level so the client gets a copy under
        // the same id.
        T mob = type.create(level, EntitySpawnReason.SPAWNER);
        mob.snapTo(x, 64.0, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(mob);
        T seen = seen(mob);
        @SuppressWarnings("unchecked")
        T[] pair = (T[]) java.lang.reflect.Array.newInstance(mob.getClass(), 2);
        pair[0] = mob;
        pair[1] = seen;
        return pair;
    }

    @Test
    void deathWormHitboxRescalesTheClientsWorm() {
        EntityDeathWorm[] worm = both(IafEntityRegistry.DEATH_WORM, 4.5);
        EntityDeathWorm seen = worm[1];
        float width = seen.getBbWidth();
        // Scale 2.0 goes to every player tracking the worm.
        IafNetwork.sendToTracking(new MessageDeathWormHitbox(worm[0].getId(), 2.0F), worm[0]);
        Wire.toClient(player);
        // The client copy's base scale becomes 2.0, and its box width doubles from the width read
        // before the message.
        assertEquals(2.0, seen.getAttribute(Attributes.SCALE).getBaseValue());
        assertEquals(width * 2.0F, seen.getBbWidth(), 1e-4F);
    }

    @Test
    void pixieHouseAskedByTheClientIsAnsweredWithTheServersHouse() {
        BlockPos at = new BlockPos(2, 64, 2);
        level.setBlock(at, IafBlockRegistry.PIXIE_HOUSE_OAK.defaultBlockState(), 3);
        TileEntityPixieHouse house = (TileEntityPixieHouse) level.getBlockEntity(at);
        // The server's house holds a pixie of type 3.
        house.hasPixie = true;
        house.pixieType = 3;
        // what the client claims is ignored
        IafNetwork.sendToServer(new MessageUpdatePixieHouse(at, false, 0));
        // The request reaches the server, which replies with its own house; toClient then applies
        // that reply to the client's block entity.
        Wire.toServer(player);
        Wire.toClient(player);
        TileEntityPixieHouse seen = (TileEntityPixieHouse) mc.level.getBlockEntity(at);
        assertTrue(seen.hasPixie);
        assertEquals(3, seen.pixieType);
    }

    @Test
    void podiumItemTravelsWithTheRegistryCodecOnlyToAPodium() {
        BlockPos podium = new BlockPos(1, 64, 1);
        // Only this position holds a podium block entity; the second message below targets the
        // block above, where there is none.
        level.setBlockEntity(IafTileEntityRegistry.PODIUM.create(podium, Blocks.STONE.defaultBlockState()));
        IafNetwork.sendToPlayer(new MessageUpdatePodium(podium, new ItemStack(Items.COPPER_INGOT, 3)), player);
        IafNetwork.sendToPlayer(new MessageUpdatePodium(podium.above(), new ItemStack(Items.COPPER_INGOT)), player);
        Wire.toClient(player);
        ItemStack shown = MessageUpdatePodium.CLIENT.get(podium);
        assertTrue(shown.is(Items.COPPER_INGOT));
        // The count of 3 survives encoding along with the item.
        assertEquals(3, shown.getCount());
        // The message for the position without a podium leaves no entry in the client cache.
        assertNull(MessageUpdatePodium.CLIENT.get(podium.above()));
    }

    @Test
    void onlyTheOwnerMountsByMessage() {
        EntityHippogryph hippogryph = both(IafEntityRegistry.HIPPOGRYPH, 3.5)[0];
        hippogryph.setTame(true, true);
        // Owned by another player, so the first mount request from this player is refused.
        hippogryph.setOwner(Worlds.player(level, 8.5, 64.0, 0.5));
        IafNetwork.sendToServer(new MessageStartRidingMob(hippogryph.getId(), true));
        Wire.toServer(player);
        assertNull(player.getVehicle());

        hippogryph.setOwner(player);
        IafNetwork.sendToServer(new MessageStartRidingMob(hippogryph.getId(), true));
        Wire.toServer(player);
        // Once the sender owns it, the same message mounts the player, and false dismounts.
        assertSame(hippogryph, player.getVehicle());
        IafNetwork.sendToServer(new MessageStartRidingMob(hippogryph.getId(), false));
        Wire.toServer(player);
        assertNull(player.getVehicle());
    }

    @Test
    void aHitOrUseSentForAPartCountsOnlyWithAPartInReach() {
        // First placed far east of the player, so no part is in reach.
        EntityFireDragon dragon = spawn(IafEntityRegistry.FIRE_DRAGON, 30.5, 64.0, 0.5);
        dragon.setAgeInDays(75);
        dragon.setTame(true, true);
        dragon.setOwner(player);
        // Ticked after each move, so the messages are checked against the dragon at its new place.
        dragon.tick();
        float health = dragon.getHealth();
        IafNetwork.sendToServer(new MessagePlayerHitMultipart(dragon.getId()));
        IafNetwork.sendToServer(new MessageMultipartInteract(dragon.getId()));
        Wire.toServer(player);
        // Out of reach, the hit does no damage and the use does not mount.
        assertEquals(health, dragon.getHealth());
        assertNull(player.getVehicle());

        dragon.snapTo(4.5, 64.0, 0.5, 0.0F, 0.0F);
        dragon.tick();
        IafNetwork.sendToServer(new MessagePlayerHitMultipart(dragon.getId()));
        IafNetwork.sendToServer(new MessageMultipartInteract(dragon.getId()));
        Wire.toServer(player);
        // After the move to 4.5, the same two messages hurt the dragon and, since the player owns
        // it, mount it.
        assertTrue(dragon.getHealth() < health);
        assertSame(dragon, player.getVehicle());
    }

    @Test
    void riderAimsTheBreathAndWatchersSeeIt() {
        EntityFireDragon[] dragon = both(IafEntityRegistry.FIRE_DRAGON, 6.5);
        dragon[0].setAgeInDays(75);
        ClientKit.track(player);
        MessageDragonSyncFire aim = new MessageDragonSyncFire(dragon[0].getId(), 20.5, 64.0, 30.5, true);
        // a player not riding the dragon is ignored
        IafNetwork.sendToServer(aim);
        Wire.toServer(player);
        // The sender is not riding the dragon, so the aim is ignored.
        assertFalse(dragon[0].isBreathingFire());

        player.startRiding(dragon[0], true, false);
        IafNetwork.sendToServer(aim);
        Wire.toServer(player);
        // Once the player rides the dragon, the same aim starts the breath on the server.
        assertTrue(dragon[0].isBreathingFire());
        Wire.toClient(player);
        assertTrue(dragon[1].isBreathingFire());
        // The watcher's copy turns its head to the server dragon's yaw, within 0.001.
        assertEquals(dragon[0].getYHeadRot(), dragon[1].getYHeadRot(), 1e-3F);
    }
}
