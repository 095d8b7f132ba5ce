// Stand-in for Minecraft's ClientGamePacketListener (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

/** What the client does with the packets the server sends. */
public interface ClientGamePacketListener {
    /**
     * Only these handlers are declared; Minecraft's listener has many more, one per clientbound
     * game packet.
     */
    void handleLogin(ClientboundLoginPacket packet);

    void handleRespawn(ClientboundRespawnPacket packet);

    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleSetEntityData(ClientboundSetEntityDataPacket packet);

    void handleTeleportEntity(ClientboundTeleportEntityPacket packet);

    void handleRotateMob(ClientboundRotateHeadPacket packet);

    void handleEntityEvent(ClientboundEntityEventPacket packet);

    void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet);

    void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet);

    void handleSetTime(ClientboundSetTimePacket packet);

    void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet);

    void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet);

    void handleOpenScreen(ClientboundOpenScreenPacket packet);

    void handleContainerContent(ClientboundContainerSetContentPacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleContainerClose(ClientboundContainerClosePacket packet);
}
