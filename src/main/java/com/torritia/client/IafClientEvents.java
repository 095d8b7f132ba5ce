/*
 * Runs at the end of every client tick. The HUD overlays and soundtrack are ticked
 * unconditionally. When a player and level exist, key states become control bits on the player's
 * `ICustomMoveController` vehicle and passengers, and a `MessageDragonControl` is sent only when a
 * controller's state byte changes. Queued keybind clicks are drained into server messages, a
 * screen or a camera view change. The tick then updates the dragon camera and the siren particles.
 * `lastVehicle` carries the previous tick's vehicle between calls and is cleared whenever there is
 * no player or level.
 */
package com.torritia.client;

import com.torritia.IafConfig;
import com.torritia.IafMod;
import com.torritia.client.gui.ExiledPixieHud;
import com.torritia.client.gui.EyesOverlay;
import com.torritia.client.gui.GuiPixieBonds;
import com.torritia.client.gui.MemoryOverlay;
import com.torritia.client.sound.Soundtrack;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntitySiren;
import com.torritia.entity.props.SirenProperties;
import com.torritia.entity.util.ICustomMoveController;
import com.torritia.entity.util.IFlyingMount;
import com.torritia.enums.EnumParticles;
import com.torritia.message.MessageDragonControl;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.network.IafNetwork;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/**
 * Client tick handling: HUD overlays, mount controls, keybinds, dragon camera switching and the
 * siren charm particles.
 */
public final class IafClientEvents {

	private IafClientEvents() {}

	/**
	 * Source for the one-in-40 siren particle roll.
	 */
	private static final RandomSource RANDOM = RandomSource.create();
	/**
	 * Vehicle seen on the previous tick; `mountView` compares by identity so it acts only on tick
	 * transitions.
	 */
	private static Entity lastVehicle;

	public static void init() {
		ClientTickEvents.END_CLIENT_TICK.register(IafClientEvents::tick);
	}

	private static void tick(Minecraft minecraft) {
		ExiledPixieHud.tick();
		EyesOverlay.tick();
		MemoryOverlay.tick();
		Soundtrack.tick();
		if (minecraft.player != null && minecraft.level != null) {
				if (minecraft.player.getVehicle() instanceof ICustomMoveController controller) {
					Entity vehicle = minecraft.player.getVehicle();
					// The state byte is captured before the setters run, so any change made this
					// tick triggers exactly one message.
					byte prevState = controller.getControlState();
					controller.up(minecraft.options.keyJump.isDown());
					boolean shiftDown = minecraft.options.keyShift.isDown();
					// sneak dismounts when the mount allows it, otherwise it acts as descend
					boolean canGetOff = IFlyingMount.canDismount(vehicle);
					// Descend is on for the dedicated key, or for sneak when the mount cannot be
					// dismounted. Sneak therefore never sets both down and dismount in the same
					// tick.
					controller.down(IafKeybinds.dragonDown.isDown() || (shiftDown && !canGetOff));
					controller.attack(IafKeybinds.dragonStrike.isDown());
					controller.dismount(shiftDown && canGetOff);
					controller.strike(IafKeybinds.dragonFireAttack.isDown());
					if (controller.getControlState() != prevState) {
						IafNetwork.sendToServer(new MessageDragonControl(vehicle.getId(), controller.getControlState(), vehicle.getX(), vehicle.getY(), vehicle.getZ()));
					}
				}
				// Passengers carried by the player receive only the dismount bit, driven by sneak.
				for (Entity passenger : minecraft.player.getPassengers()) {
					if (passenger instanceof ICustomMoveController controller) {
						byte prevState = controller.getControlState();
						controller.dismount(minecraft.options.keyShift.isDown());
						if (controller.getControlState() != prevState) {
							IafNetwork.sendToServer(new MessageDragonControl(passenger.getId(), controller.getControlState(), passenger.getX(), passenger.getY(), passenger.getZ()));
						}
					}
				}
				// Each `while` drains every queued click. Clicks made while a screen is open are
				// consumed and discarded.
				while (IafKeybinds.pixieBonds.consumeClick()) {
					if (minecraft.gui.screen() == null) {
						// The server is notified with action 0 before the bonds screen opens.
						IafNetwork.sendToServer(new MessagePixieBond(0, 0));
						minecraft.gui.setScreen(new GuiPixieBonds());
					}
				}
				while (IafKeybinds.pixieMagic.consumeClick()) {
					int active = MessagePixieBondSync.client.active;
					if (minecraft.gui.screen() == null) {
						// uses the active bond index, falling back to 0 when none is set
						IafNetwork.sendToServer(new MessagePixieBond(5, Math.max(0, active)));
					}
				}
				while (IafKeybinds.exiledPixie.consumeClick()) {
					if (minecraft.gui.screen() == null) {
						IafNetwork.sendToServer(new MessageExiledAction(0, 0));
					}
				}
				while (IafKeybinds.exiledMemory.consumeClick()) {
					if (minecraft.gui.screen() == null) {
						IafNetwork.sendToServer(new MessageExiledAction(10, 0));
					}
				}
				while (IafKeybinds.dragonChangeView.consumeClick()) {
					int view = IafMod.PROXY.getDragon3rdPersonView();
					// Cycles the view through 0, 1, 2, 3 and back to 0.
					IafMod.PROXY.setDragon3rdPersonView(view + 1 > 3 ? 0 : view + 1);
				}
				mountView(minecraft, minecraft.player);
				sirenCharm(minecraft.player);
		} else {
			// Cleared so that after rejoining, the first vehicle seen counts as a new mount.
			lastVehicle = null;
		}
	}

	/**
	 * Switches to third person when the player mounts their tamed dragon, if
	 * {@code dragonAuto3rdPerson} is set, and restores the previous view on dismount.
	 */
	private static void mountView(Minecraft minecraft, LocalPlayer player) {
		// When riding one owned dragon straight onto another, the old camera type is restored
		// first and then saved again before third person is forced.
		Entity vehicle = player.getVehicle();
		if (vehicle == lastVehicle) {
			return;
		}
		if (lastVehicle instanceof EntityDragonBase dragon && dragon.isOwnedBy(player) && IafConfig.dragonAuto3rdPerson) {
			minecraft.options.setCameraType(CameraType.values()[IafMod.PROXY.getPreviousViewType()]);
		}
		if (vehicle instanceof EntityDragonBase dragon && dragon.isTame() && dragon.isOwnedBy(player)) {
			// The dragon view is reset to 2 on every mount, even when auto third person is off.
			IafMod.PROXY.setDragon3rdPersonView(2);
			if (IafConfig.dragonAuto3rdPerson) {
				IafMod.PROXY.setPreviousViewType(minecraft.options.getCameraType().ordinal());
				minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
			}
		}
		lastVehicle = vehicle;
	}

	/**
	 * Occasionally spawns siren appearance particles, in the siren's hair colour, around a player
	 * under her charm.
	 */
	private static void sirenCharm(LocalPlayer player) {
		// The roll succeeds with chance 1/40 per tick, so at 20 ticks a second particles appear
		// about every two seconds on average. The hair colour travels as the first extra particle
		// argument.
		EntitySiren siren = SirenProperties.getSiren(player);
		if (siren != null && SirenProperties.isCharmed(player) && RANDOM.nextInt(40) == 0) {
			IafMod.PROXY.spawnParticle(EnumParticles.Siren_Appearance, player.getX(), player.getY(), player.getZ(), siren.getHairColor(), 0D, 0D);
		}
	}
}
