/*
 * Boots the client once for the whole class, then checks that start-up left each kind of
 * registration in place. It looks for the pixie bonds key mapping, four HUD element ids, a
 * renderer provider for every mod entity type, a screen factory for the pixie menu type and a
 * receiver for the daytime message.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.client.gui.GuiPixieMenu;
import com.torritia.inventory.IafContainerRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.message.MessageDaytime;
import com.torritia.network.IafNetwork;
import java.util.Arrays;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client entry point registers keys, HUD, renderers, the menu screen and receivers. */
class ClientStartupTest {

    @BeforeAll
    static void start() {
        // This is the only boot; the single test reads whatever this one call registered.
        Boot.client();
    }

    @Test
    void registersKeysHudRenderersMenuScreenAndReceivers() {
        Minecraft mc = Minecraft.getInstance();
        assertTrue(Arrays.stream(mc.options.keyMappings)
                .anyMatch(k -> k.getName().equals("key.iceandfire_fabric.pixie_bonds")));
        assertTrue(HudElementRegistry.ids().containsAll(java.util.List.of(IafMod.id("pixie_spell"),
                IafMod.id("exiled_waypoint"), IafMod.id("exiled_pixie"), IafMod.id("exiled_memory"))));

        // Walks the whole entity type registry but keeps only ids in the mod's namespace. A mod
        // entity registered without a renderer fails here, with its type named in the message.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(IafMod.MOD_ID)) {
                assertNotNull(EntityRendererRegistry.provider(type), type.toString());
            }
        }

        LocalPlayer player = mc.player;
        // Container id 1 and the trailing 0 are just arguments to PixieMenu. The true result plus
        // the screen check below show that this menu type's factory built and opened a
        // GuiPixieMenu.
        assertTrue(MenuScreens.create(IafContainerRegistry.PIXIE_MENU,
                new PixieMenu(1, player.getInventory(), 0), player.getInventory(), Component.empty()));
        assertInstanceOf(GuiPixieMenu.class, mc.gui.screen());

        assertTrue(ClientPlayNetworking.receive(new IafNetwork.Packet<>(
                IafNetwork.typeOf(MessageDaytime.class), new MessageDaytime(false))));
        // The flag is read only after runTasks has run the queued client work, so the received
        // packet has been handled by then.
        mc.runTasks();
        assertFalse(MessageDaytime.clientDaytime);
    }
}
