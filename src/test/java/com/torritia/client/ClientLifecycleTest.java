package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.torritia.client.gui.EyesOverlay;
import com.torritia.client.gui.MemoryOverlay;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageMusic;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** J73 disconnect cleanup, J74 old saved dragon keys reset at start-up. */
class ClientLifecycleTest {

    @Test
    void disconnectClearsEyesMemoryMusicAndWriting() {
        Minecraft mc = ClientKit.join();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        ClientKit.receive(new MessageExiledEyes(false, 2));
        ClientKit.receive(new MessageMusic(1, ""));
        ClientKit.receive(new MessageExiledMemory(1));
        ClientKit.receive(new MessageExiledSpeech(Component.literal("The glade was green once."), 0));
        ClientKit.ticks(3);
        assertTrue(EyesOverlay.closed());
        assertTrue(MemoryOverlay.active());
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertTrue(mc.getSoundManager().events.contains("play iceandfire_fabric:music_cryona_duel"));
        assertTrue(mc.getSoundManager().events.contains("play iceandfire_fabric:memory_writing"));
        mc.getSoundManager().events.clear();

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc);

        assertFalse(EyesOverlay.closed());
        assertFalse(MemoryOverlay.showing());
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertTrue(mc.getSoundManager().events.containsAll(java.util.List.of(
                "stop iceandfire_fabric:music_cryona_duel", "stop iceandfire_fabric:memory_writing")));
        ClientKit.ticks(2);
        assertFalse(mc.getSoundManager().events.contains("play iceandfire_fabric:music_cryona_duel"));
    }

    @Test
    void startupResetsOnlyTheOldWrongDragonKeys() {
        ClientKit.join();
        IafKeybinds.dragonChangeView.setKey(new InputConstants.Key(296));
        IafKeybinds.dragonStrike.setKey(new InputConstants.Key(82));
        try {
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(Minecraft.getInstance());
            assertEquals("key.keyboard.295", IafKeybinds.dragonChangeView.saveString());
            assertEquals("key.keyboard.82", IafKeybinds.dragonStrike.saveString());
        } finally {
            IafKeybinds.dragonChangeView.setKey(IafKeybinds.dragonChangeView.getDefaultKey());
            IafKeybinds.dragonStrike.setKey(IafKeybinds.dragonStrike.getDefaultKey());
        }
    }
}
