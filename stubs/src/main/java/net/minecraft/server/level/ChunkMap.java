// Stand-in for Minecraft's ChunkMap (host API, plain; not the real game): the entity trackers only.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Which players see which entities of the level: each player sees the other entities within the
 * view distance. Once a tick a player that comes to see an entity is sent it (id, UUID, type,
 * place, synced data, riders), one that stops seeing it is told to remove it, and those that see it
 * are sent what changed: place and facing, head turn, synced data, riders.
 */
public class ChunkMap {
    /** How far players see, in chunks (the server's default view distance). */
    static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;
    final Map<Integer, TrackedEntity> entityMap = new LinkedHashMap<>();

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players whose view takes in the chunk. */
    public List<ServerPlayer> getPlayers(ChunkPos pos) {
        // This takes a square of chunks around each player's chunk, rather than the chunks the
        // game has actually sent to that player.
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (Math.abs((player.getBlockX() >> 4) - pos.x()) <= VIEW_DISTANCE && Math.abs((player.getBlockZ() >> 4) - pos.z()) <= VIEW_DISTANCE) {
                players.add(player);
            }
        }
        return players;
    }

    /** The players that see the entity (none while it is not tracked yet). */
    public Set<ServerPlayer> seenBy(Entity entity) {
        TrackedEntity tracked = entityMap.get(entity.getId());
        return tracked == null ? Set.of() : tracked.seenBy;
    }

    /**
     * Every tracked entity is checked and updated on every tick, using the same 160-block circle
     * for all of them, unlike the game, which scales the range by each entity type's tracking
     * range and sends changes only at that type's update interval.
     */
    public void tick() {
        Set<Entity> present = new HashSet<>(level.getAllEntities());
        for (Entity entity : present) {
            if (!entity.isRemoved()) entityMap.computeIfAbsent(entity.getId(), id -> new TrackedEntity(entity));
        }
        for (Iterator<TrackedEntity> it = entityMap.values().iterator(); it.hasNext(); ) {
            TrackedEntity tracked = it.next();
            boolean gone = tracked.entity.isRemoved() || !present.contains(tracked.entity);
            for (ServerPlayer player : List.copyOf(tracked.seenBy)) {
                if (gone || player.isRemoved() || player.level() != level || !sees(player, tracked.entity)) tracked.unpair(player);
            }
            if (gone) {
                it.remove();
                continue;
            }
            for (ServerPlayer player : level.players()) {
                if (!player.isRemoved() && !tracked.seenBy.contains(player) && sees(player, tracked.entity)) tracked.pair(player);
            }
            tracked.sendChanges();
        }
    }

    private static boolean sees(ServerPlayer player, Entity entity) {
        double dx = entity.getX() - player.getX();
        double dz = entity.getZ() - player.getZ();
        double range = VIEW_DISTANCE * 16.0;
        return player != entity && dx * dx + dz * dz <= range * range;
    }

    /** One entity as its watchers last saw it. */
    static final class TrackedEntity {
        final Entity entity;
        final Set<ServerPlayer> seenBy = new LinkedHashSet<>();
        private Vec3 sentPosition;
        private float sentYRot;
        private float sentXRot;
        private float sentYHeadRot;
        private List<Entity> sentPassengers;

        TrackedEntity(Entity entity) {
            this.entity = entity;
            remember();
        }

        private void remember() {
            sentPosition = entity.position();
            sentYRot = entity.getYRot();
            sentXRot = entity.getXRot();
            sentYHeadRot = entity.getYHeadRot();
            sentPassengers = List.copyOf(entity.getPassengers());
        }

        void pair(ServerPlayer player) {
            seenBy.add(player);
            player.connection.send(new ClientboundAddEntityPacket(entity.getId(), entity.getUUID(), entity.getType(), entity.getX(),
                    entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot(), entity.getYHeadRot()));
            List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().getNonDefaultValues();
            if (values != null) player.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), values));
            if (entity.isVehicle()) player.connection.send(passengers(entity));
            if (entity.isPassenger()) player.connection.send(passengers(entity.getVehicle()));
        }

        void unpair(ServerPlayer player) {
            seenBy.remove(player);
            player.connection.send(new ClientboundRemoveEntitiesPacket(IntList.of(entity.getId())));
        }

        void sendChanges() {
            // Any move or turn goes out as a full teleport, where the game sends small relative
            // moves and a full position only for large moves or now and then.
            if (!entity.position().equals(sentPosition) || entity.getYRot() != sentYRot || entity.getXRot() != sentXRot) {
                broadcast(new ClientboundTeleportEntityPacket(entity.getId(), new PositionMoveRotation(entity.position(),
                        entity.getDeltaMovement(), entity.getYRot(), entity.getXRot()), Set.of(), entity.onGround()));
            }
            if (entity.getYHeadRot() != sentYHeadRot) broadcast(new ClientboundRotateHeadPacket(entity.getId(), entity.getYHeadRot()));
            List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().packDirty();
            if (values != null) broadcast(new ClientboundSetEntityDataPacket(entity.getId(), values));
            if (!entity.getPassengers().equals(sentPassengers)) broadcast(passengers(entity));
            remember();
        }

        private void broadcast(Packet<?> packet) {
            for (ServerPlayer player : seenBy) player.connection.send(packet);
        }

        private static ClientboundSetPassengersPacket passengers(Entity vehicle) {
            return new ClientboundSetPassengersPacket(vehicle.getId(), vehicle.getPassengers().stream().mapToInt(Entity::getId).toArray());
        }
    }
}
