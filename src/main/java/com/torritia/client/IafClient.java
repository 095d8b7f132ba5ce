/*
 * Client entry point. `onInitializeClient` installs the client proxy, the partial-tick source and
 * the packet sender, then registers network receivers, item and entity renderers, GUIs, armor
 * rendering, keybinds and HUD layers. After that it hooks disconnect cleanup, the tick handlers,
 * living-entity layers and a particle group. The HUD layers are placed relative to each other by
 * id: the pixie spell and waypoint go after the hotbar, the exiled pixie HUD after the waypoint,
 * the memory haze before the eyes, and the memory overlay last.
 */
package com.torritia.client;

import com.torritia.IafMod;
import com.torritia.citadel.animation.PartialTicks;
import com.torritia.client.gui.ExiledPixieHud;
import com.torritia.client.gui.EyesOverlay;
import com.torritia.client.gui.FairyWaypoint;
import com.torritia.client.gui.IafGuiRegistry;
import com.torritia.client.gui.MemoryOverlay;
import com.torritia.client.gui.PixieSpellHud;
import com.torritia.client.particle.AppearanceParticle;
import com.torritia.client.render.IafArmorRenderer;
import com.torritia.client.render.IafEntityRenderers;
import com.torritia.client.render.entity.layer.LayerLivingExtras;
import com.torritia.client.render.item.IafItemProperties;
import com.torritia.client.render.item.IafSpecialItemRenderer;
import com.torritia.client.sound.Soundtrack;
import com.torritia.client.sound.Writing;
import com.torritia.network.IafNetwork;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleGroupRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;

    public class IafClient implements ClientModInitializer {
    
        @Override
        public void onInitializeClient() {
            // Set first, since the tick handler registered later reads and writes view state
            // through `IafMod.PROXY`.
            IafMod.PROXY = new ClientProxy();
            // partial ticks for code outside the render state pipeline come from the game timer
            PartialTicks.source = () -> Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
            // Outgoing client messages from `IafNetwork` go through Fabric's
            // `ClientPlayNetworking.send` once this is set.
            IafNetwork.ClientSender.sender = ClientPlayNetworking::send;
            ClientNetwork.init();
            IafItemProperties.init();
            IafSpecialItemRenderer.init();
            IafEntityRenderers.init();
            IafGuiRegistry.register();
            IafArmorRenderer.init();
            IafKeybinds.init();
    
            HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, IafMod.id("pixie_spell"), PixieSpellHud::render);
    
            FairyWaypoint.init();
            HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, IafMod.id("exiled_waypoint"), FairyWaypoint::hud);
    
            // Anchored to the `exiled_waypoint` id registered just above.
            HudElementRegistry.attachElementAfter(IafMod.id("exiled_waypoint"), IafMod.id("exiled_pixie"), ExiledPixieHud::render);
            HudElementRegistry.addLast(IafMod.id("exiled_eyes"), EyesOverlay::render);
            // Anchored before `exiled_eyes`, so the haze draws beneath the eyes overlay.
            HudElementRegistry.attachElementBefore(IafMod.id("exiled_eyes"), IafMod.id("exiled_memory_haze"), MemoryOverlay::haze);
            HudElementRegistry.addLast(IafMod.id("exiled_memory"), MemoryOverlay::render); // drawn over the eyes
    
            // the vanilla HUD elements are wrapped so the memory overlay can hide them
            for (var hide : List.of(
                VanillaHudElements.CROSSHAIR, VanillaHudElements.HOTBAR, VanillaHudElements.ARMOR_BAR,
                VanillaHudElements.HEALTH_BAR, VanillaHudElements.FOOD_BAR, VanillaHudElements.AIR_BAR,
                VanillaHudElements.MOUNT_HEALTH, VanillaHudElements.INFO_BAR,
                VanillaHudElements.EXPERIENCE_LEVEL, VanillaHudElements.HELD_ITEM_TOOLTIP,
                VanillaHudElements.MOB_EFFECTS, VanillaHudElements.BOSS_BAR,
                VanillaHudElements.SCOREBOARD, VanillaHudElements.OVERLAY_MESSAGE,
                VanillaHudElements.CHAT
            )) {
                // `replaceElement` hands the existing vanilla element to `MemoryOverlay::hidden`
                // and installs whatever element it returns in its place.
                HudElementRegistry.replaceElement(hide, MemoryOverlay::hidden);
            }
    
            // Clears the overlay, soundtrack and writing state on disconnect, so none of it
            // carries into the next session.
            ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
                EyesOverlay.clear();
                MemoryOverlay.clear();
                Soundtrack.clear();
                Writing.clear();
            });
            IafClientEvents.init();
            LayerLivingExtras.init();
            // Registers the appearance particle group under `AppearanceParticle.GROUP` with its
            // constructor as the factory.
            ParticleGroupRegistry.register(AppearanceParticle.GROUP, AppearanceParticle.Group::new);
        }
    }
