/*
 * Registers a client-side receiver for each inbound IaF message type, so that each server packet
 * reaches the matching handler with the local player. The `init` method wires every type through
 * `on`. `on` registers a global receiver keyed by `IafNetwork.typeOf` of the class, casts the
 * payload to `IafNetwork.Packet`, unwraps its message and schedules the handler on the client's
 * executor. Most types forward to their own `Handler.handle`. The rest open screens, drive the HUD
 * overlays and soundtrack, or apply animation and saved-data updates to the entity whose id the
 * message carries.
 */
package com.torritia.client;

import com.torritia.citadel.animation.IAnimatedEntity;
import com.torritia.citadel.server.entity.CitadelEntityData;
import com.torritia.client.gui.ExiledPixieHud;
import com.torritia.client.gui.EyesOverlay;
import com.torritia.client.gui.GuiBossCard;
import com.torritia.client.gui.GuiExiledPixie;
import com.torritia.client.gui.MemoryOverlay;
import com.torritia.client.sound.Soundtrack;
import com.torritia.message.MessageAnimation;
import com.torritia.message.MessageBossCard;
import com.torritia.message.MessageDaytime;
import com.torritia.message.MessageDeathWormHitbox;
import com.torritia.message.MessageDragonSetBurnBlock;
import com.torritia.message.MessageDragonSyncFire;
import com.torritia.message.MessageEntityData;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageExiledSync;
import com.torritia.message.MessageGetMyrmexHive;
import com.torritia.message.MessageMusic;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.message.MessageSetMyrmexHiveNull;
import com.torritia.message.MessageSirenSong;
import com.torritia.message.MessageSpawnParticleAt;
import com.torritia.message.MessageStartRidingMob;
import com.torritia.message.MessageSyncPath;
import com.torritia.message.MessageSyncPathReached;
import com.torritia.message.MessageUpdateDragonforge;
import com.torritia.message.MessageUpdateLectern;
import com.torritia.message.MessageUpdatePixieHouse;
import com.torritia.message.MessageUpdatePixieHouseModel;
import com.torritia.message.MessageUpdatePixieJar;
import com.torritia.message.MessageUpdatePodium;
import com.torritia.network.IafNetwork;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/// Client-side receivers for the IaF packets.
public final class ClientNetwork {

	private ClientNetwork() {}

	/**
	 * Called from `IafClient.onInitializeClient`, so every receiver is in place once client setup
	 * finishes.
	 */
	public static void init() {
		on(MessageDaytime.class, MessageDaytime.Handler::handle);
		on(MessageDeathWormHitbox.class, MessageDeathWormHitbox.Handler::handle);
		on(MessageDragonSetBurnBlock.class, MessageDragonSetBurnBlock.Handler::handle);
		on(MessageDragonSyncFire.class, MessageDragonSyncFire.Handler::handle);
		on(MessageGetMyrmexHive.class, MessageGetMyrmexHive.Handler::handle);
		on(MessageSetMyrmexHiveNull.class, MessageSetMyrmexHiveNull.Handler::handle);
		on(MessageSirenSong.class, MessageSirenSong.Handler::handle);
		on(MessagePixieBondSync.class, MessagePixieBondSync.Handler::handle);
		// Replaces whatever screen is currently open with the boss card.
		on(MessageBossCard.class, (message, player) -> Minecraft.getInstance().gui.setScreen(new GuiBossCard(message)));
		on(MessageExiledSpeech.class, (message, player) -> ExiledPixieHud.speak(message.text, message.kind));
		on(MessageExiledEyes.class, (message, player) -> EyesOverlay.start(message.open, message.ticks));
		on(MessageExiledMemory.class, (message, player) -> MemoryOverlay.handle(message));
		on(MessageMusic.class, (message, player) -> Soundtrack.handle(message));
		on(MessageExiledSync.class, (message, player) -> {
			// `keep()` runs on every sync message, whether or not a screen is opened below.
			message.keep();
			// The screen opens only when the message sets `open` and no `GuiExiledPixie` is
			// already showing, so repeated syncs leave the existing screen alone instead of
			// replacing it.
			if (message.open && !(Minecraft.getInstance().gui.screen() instanceof GuiExiledPixie)) {
				Minecraft.getInstance().gui.setScreen(new GuiExiledPixie());
			}
		});
		on(MessageUpdatePixieHouse.class, MessageUpdatePixieHouse.Handler::handle);
		on(MessageUpdatePixieHouseModel.class, MessageUpdatePixieHouseModel.Handler::handle);
		on(MessageUpdatePixieJar.class, MessageUpdatePixieJar.Handler::handle);
		on(MessageUpdatePodium.class, MessageUpdatePodium.Handler::handle);
		on(MessageUpdateDragonforge.class, MessageUpdateDragonforge.Handler::handle);
		on(MessageUpdateLectern.class, MessageUpdateLectern.Handler::handle);
		// MessageSyncPath and MessageSyncPathReached run themselves via their client hooks
		on(MessageSyncPath.class, (message, player) -> message.handleClient());
		on(MessageSyncPathReached.class, (message, player) -> message.handleClient());
		on(MessageSpawnParticleAt.class, MessageSpawnParticleAt.Handler::handle);
		on(MessageStartRidingMob.class, MessageStartRidingMob.Handler::handle);
		on(MessageAnimation.class, ClientNetwork::animation);
		on(MessageEntityData.class, ClientNetwork::entityData);
	}

	/// Binds one receive-side handler: unwraps the payload to its message and hops onto the
	/// client thread before running the handler against the local player.
	@SuppressWarnings("unchecked")
	private static <M> void on(Class<M> cls, BiConsumer<M, Player> handler) {
		// The unchecked cast relies on `typeOf(cls)` only matching packets whose message is an
		// `M`. The handler runs later through `execute`, not inside the receiver callback itself.
		ClientPlayNetworking.registerGlobalReceiver(IafNetwork.typeOf(cls), (payload, context) ->
			context.client().execute(() ->
				handler.accept((M) ((IafNetwork.Packet) payload).message(), context.player())
			)
		);
	}

	/**
	 * Looks the entity up by id in the current client level. A null level, an unknown id or an
	 * entity that is not an `IAnimatedEntity` makes this a no-op.
	 */
	private static void animation(MessageAnimation message, Player player) {
		Entity entity = Minecraft.getInstance().level == null ? null
			: Minecraft.getInstance().level.getEntity(message.entityId());
		if (entity instanceof IAnimatedEntity animated) {
			// Any index outside `0` to `length - 1` falls back to `NO_ANIMATION`. With three
			// animations, index 1 selects `getAnimations()[1]`, while 3 or -1 both clear the
			// animation.
			if (message.index() >= 0 && message.index() < animated.getAnimations().length) {
				animated.setAnimation(animated.getAnimations()[message.index()]);
			} else {
				animated.setAnimation(IAnimatedEntity.NO_ANIMATION);
			}
			// The tick is zeroed in both branches, so a resent animation restarts from its first
			// frame.
			animated.setAnimationTick(0);
		}
	}

	/**
	 * Replaces the entity's whole saved tag with the message's tag. If the entity is not loaded on
	 * the client, the update is dropped, not kept for later.
	 */
	private static void entityData(MessageEntityData message, Player player) {
		Entity entity = Minecraft.getInstance().level == null ? null
			: Minecraft.getInstance().level.getEntity(message.entityId());
		if (entity != null) {
			CitadelEntityData.setCitadelTag(entity, message.data());
		}
	}
}
