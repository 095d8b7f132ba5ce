// Stand-in for Minecraft's ServerPlayer (host API, plain; not the real game).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.MenuProvider;
import net.minecraft.network.chat.Component;
import java.util.Set;
import java.util.OptionalInt;
import java.util.List;
import java.util.ArrayList;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityTypes.PLAYER, level);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** The game mode and the dimension are saved with the player's data (what a player keeps is saved above). */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setGameMode(net.minecraft.world.level.GameType.byId(input.getIntOr("playerGameType", 0)));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("playerGameType", gameMode.getId());
        output.putString("Dimension", level().dimension().identifier().toString());
    }

    private net.minecraft.world.level.GameType gameMode = net.minecraft.world.level.GameType.SURVIVAL;

    public net.minecraft.world.level.GameType gameMode() {
        return gameMode;
    }

    /** Sets the game mode and the abilities it gives, as the game does. */
    public boolean setGameMode(net.minecraft.world.level.GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        getAbilities().instabuild = mode == net.minecraft.world.level.GameType.CREATIVE;
        getAbilities().invulnerable = mode == net.minecraft.world.level.GameType.CREATIVE || mode == net.minecraft.world.level.GameType.SPECTATOR;
        getAbilities().flying &= getAbilities().invulnerable;
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == net.minecraft.world.level.GameType.SPECTATOR;
    }

    /** The player's death: its message goes to every player, and what it carried falls where it died. */
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        if (isRemoved() || dead) return;
        Component message = source.getLocalizedDeathMessage(this);
        for (ServerPlayer online : server.getPlayerList().getPlayers()) online.sendSystemMessage(message);
        getInventory().dropAll();
        super.die(source);
    }

    @Override
    public void awardStat(net.minecraft.stats.Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    /** What the player was shown: chat and overlay lines, in order (the launcher prints them). */
    public final List<Component> received = new ArrayList<>();

    private int containerCounter;

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        received.add(message);
        connection.send(new net.minecraft.network.protocol.game.ClientboundSystemChatPacket(message, overlay));
    }

    /**
     * Opens the provider's menu (closing one that is open): the client is sent the menu's type, title
     * and (for Fabric's extended providers) opening data, then its slots, and from then on each change.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf data = null;
        if (provider instanceof ExtendedMenuProvider<?> extended && menu.getType() instanceof ExtendedMenuType<?, ?> type) {
            data = new RegistryFriendlyByteBuf();
            @SuppressWarnings("unchecked")
            net.minecraft.network.codec.StreamCodec<? super RegistryFriendlyByteBuf, Object> codec =
                (net.minecraft.network.codec.StreamCodec<? super RegistryFriendlyByteBuf, Object>) type.getStreamCodec();
            codec.encode(data, extended.getScreenOpeningData(this));
        }
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName(), data));
        menu.setSynchronizer(synchronizer);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Sends the client a menu's slots: all at once, then each change. */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried) {
            connection.send(new ClientboundContainerSetContentPacket(menu.containerId, items, carried));
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, slot, stack));
        }
    };

    /** The player's own inventory menu goes to the client as the player joins or respawns, and its changes from then on. */
    public void initInventoryMenu() {
        inventoryMenu.setSynchronizer(synchronizer);
    }

    /** The server closes the open menu: the client is told, the menu is removed. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /** The open menu is removed (what it holds goes back to the player) and the player's own inventory is the menu again. */
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
    }

    /** The player's client is sent its effects as they are added, changed and removed. */
    @Override
    protected void onEffectAdded(MobEffectInstance effect, net.minecraft.world.entity.Entity source) {
        super.onEffectAdded(effect, source);
        connection.send(new ClientboundUpdateMobEffectPacket(getId(), effect));
    }

    @Override
    protected void onEffectUpdated(MobEffectInstance effect, boolean doRefreshAttributes, net.minecraft.world.entity.Entity source) {
        super.onEffectUpdated(effect, doRefreshAttributes, source);
        connection.send(new ClientboundUpdateMobEffectPacket(getId(), effect));
    }

    @Override
    protected void onEffectsRemoved(java.util.Collection<MobEffectInstance> effects) {
        super.onEffectsRemoved(effects);
        for (MobEffectInstance effect : effects) connection.send(new ClientboundRemoveMobEffectPacket(getId(), effect.getEffect()));
    }

    /** Each tick the open menu's changes go to the client; a menu no longer valid is closed. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
            if (!containerMenu.stillValid(this)) closeContainer();
        }
    }

    /** Moves the player, into another level if need be; the chunks around the target are loaded at once. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        snapTo(x, y, z, yRot, xRot);
        if (level != level()) {
            level().getAllEntities().remove(this);
            level().players().remove(this);
            setLevel(level);
            level.addFreshEntity(this);
            connection.send(new ClientboundRespawnPacket(level));
            connection.send(net.minecraft.server.players.PlayerList.time(level));
            server.getPlayerList().sendActivePlayerEffects(this);
        } else {
            level.getChunkSource().tick();
        }
        return true;
    }

    /** Moves the player as the transition says; the level the player ends up in is returned. */
    public ServerPlayer teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        teleportTo(transition.newLevel(), transition.position().x, transition.position().y, transition.position().z,
                java.util.Set.of(), transition.yRot(), transition.xRot(), false);
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    private net.minecraft.stats.ServerStatsCounter stats = new net.minecraft.stats.ServerStatsCounter();

    /**
     * A respawned player takes over the old one's profile, statistics and game mode, and the
     * attachments kept on death (all of them, and the inventory and health, when everything is kept).
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setUUID(old.getUUID());
        profileName = old.profileName;
        stats = old.stats;
        setGameMode(old.gameMode);
        for (net.fabricmc.fabric.api.attachment.v1.AttachmentType<?> type : net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.all()) {
            if (keepEverything || type.copyOnDeath()) copyAttachment(type, old);
        }
        if (keepEverything) {
            for (int slot = 0; slot < getInventory().getContainerSize(); slot++) getInventory().setItem(slot, old.getInventory().getItem(slot));
            setHealth(old.getHealth());
        }
    }

    private <A> void copyAttachment(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type, ServerPlayer old) {
        if (old.hasAttached(type)) setAttached(type, old.getAttached(type));
    }

    public net.minecraft.stats.ServerStatsCounter getStats() {
        return stats;
    }
}
