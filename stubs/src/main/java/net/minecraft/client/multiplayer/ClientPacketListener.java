// Stand-in for Minecraft's ClientPacketListener (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The client's end of the connection: it builds the client's level and player on joining, keeps the
 * entities, time and open menu as the server sends them, and holds what the client sends
 * ({@link #sent} packets, {@link #sentCommands}) for the launcher to hand to the server.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    public final List<String> sentCommands = new ArrayList<>();
    public final List<Packet<?>> sent = new ArrayList<>();

    /** The level the connection plays in. */
    private ClientLevel level;

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Sends a command (without its slash) to the server. */
    public void sendCommand(String command) {
        sentCommands.add(command);
    }

    private ClientLevel newLevel(Level from) {
        ClientLevel next = new ClientLevel(from.getBiome(net.minecraft.core.BlockPos.ZERO), from);
        next.setDimension(from.dimension());
        next.setDimensionType(from.dimensionType());
        next.setRegistryAccess(from.registryAccess());
        level = next;
        Minecraft.getInstance().level = next;
        Minecraft.getInstance().particleEngine.setLevel(next);
        return next;
    }

    /** Joined: the client's level, and its player with the server player's id and profile. */
    @Override
    public void handleLogin(ClientboundLoginPacket packet) {
        LocalPlayer player = new LocalPlayer(newLevel(packet.level()), this);
        player.setId(packet.playerId());
        player.setUUID(packet.profileId());
        level.addEntity(player);
        Minecraft.getInstance().player = player;
    }

    /** Moved to another level: a new client level, the player taken along (its effects sent again, as to a new player). */
    @Override
    public void handleRespawn(ClientboundRespawnPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        player.stopRiding();
        player.removeAllEffects();
        level.getAllEntities().remove(player);
        player.setLevel(newLevel(packet.level()));
        level.addEntity(player);
    }

    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity entity = packet.type().create(level, EntitySpawnReason.LOAD);
        if (entity == null) return;
        entity.setId(packet.id());
        entity.setUUID(packet.uuid());
        entity.snapTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
        entity.setOldPosAndRot();
        entity.setYHeadRot(packet.yHeadRot());
        if (entity instanceof LivingEntity living) living.yHeadRotO = packet.yHeadRot();
        level.addEntity(entity);
    }

    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = level.getEntity(packet.id());
        if (entity != null) entity.getEntityData().assignValues(packet.packedItems());
    }

    /**
     * Moves the entity toward where the server has it, facing as it does (the local player moves
     * itself); the mount the local player steers is put there at once, as he is.
     */
    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        if (level == null) return;
        Entity entity = level.getEntity(packet.id());
        if (entity == null || entity.isLocalInstanceAuthoritative()) return;
        Vec3 to = packet.change().position();
        if (entity.getControllingPassenger() instanceof LocalPlayer) {
            entity.snapTo(to.x, to.y, to.z, packet.change().yRot(), packet.change().xRot());
        } else {
            entity.moveOrInterpolateTo(to, packet.change().yRot(), packet.change().xRot());
        }
        entity.setDeltaMovement(packet.change().deltaMovement());
        entity.setOnGround(packet.onGround());
    }

    @Override
    public void handleRotateMob(ClientboundRotateHeadPacket packet) {
        Entity entity = level.getEntity(packet.entityId());
        if (entity != null) entity.setYHeadRot(packet.yHeadRot());
    }

    @Override
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = level.getEntity(packet.entityId());
        if (entity != null) entity.handleEntityEvent(packet.eventId());
    }

    @Override
    public void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet) {
        Entity vehicle = level.getEntity(packet.vehicle());
        if (vehicle == null) return;
        vehicle.ejectPassengers();
        for (int id : packet.passengers()) {
            Entity passenger = level.getEntity(id);
            if (passenger != null) passenger.startRiding(vehicle, true, false);
        }
    }

    @Override
    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        for (int id : packet.entityIds()) level.removeEntity(id, Entity.RemovalReason.DISCARDED);
    }

    @Override
    public void handleSetTime(ClientboundSetTimePacket packet) {
        level.setTimeFromServer(packet.gameTime(), packet.dayTime(), packet.tickDayTime());
    }

    /** The player's own effect as the server has it (sent before the login, it is sent again after it). */
    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (level != null && level.getEntity(packet.entityId()) instanceof LivingEntity living) living.forceAddEffect(packet.effect(), null);
    }

    @Override
    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        if (level.getEntity(packet.entityId()) instanceof LivingEntity living) living.removeEffect(packet.effect());
    }

    /** The client's copy of the menu (built from the opening data for an extended type), shown in the screen registered for its type. */
    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = packet.type() instanceof ExtendedMenuType<?, ?> type
                ? create(type, packet.containerId(), player.getInventory(), packet.openingData())
                : packet.type().create(packet.containerId(), player.getInventory());
        MenuScreens.create(packet.type(), menu, player.getInventory(), packet.title());
    }

    private static <D> AbstractContainerMenu create(ExtendedMenuType<?, D> type, int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return type.create(containerId, inventory, type.getStreamCodec().decode(data));
    }

    @Override
    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        if (menu != null && menu.containerId == packet.containerId()) menu.initializeContents(packet.items(), packet.carriedItem());
    }

    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        if (menu != null && menu.containerId == packet.containerId()) menu.setItem(packet.slot(), packet.itemStack());
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        Minecraft.getInstance().player.clientSideCloseContainer();
    }
}
