/*
 * The eyelid overlay, the memory scene and the quill sound are checked by sending the exiled
 * pixie's messages to the client. The tests then read EyesOverlay's state, the camera type, the
 * open screen, the drawn HUD text and the sound manager's "play"/"stop" events after a set number
 * of ticks.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.gui.EyesOverlay;
import com.torritia.inventory.IafContainerRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessageExiledSpeech;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** The eyelids, the memory scene and the quill sound. */
class VisionOverlaysTest {

    @Test
    void eyesCloseOverTheTicksGivenAndOpenAgain() {
        ClientKit.join();
        // Closing over 10 ticks: after 9 the eyes still read as open, and the tenth tick closes
        // them.
        ClientKit.receive(new MessageExiledEyes(false, 10));
        ClientKit.ticks(9);
        assertFalse(EyesOverlay.closed());
        ClientKit.tick();
        assertTrue(EyesOverlay.closed());
        ClientKit.receive(new MessageExiledEyes(true, 10));
        // The opening message makes closed() false at once, and 5 of its 10 ticks give an opening
        // of 0.5.
        assertFalse(EyesOverlay.closed());
        ClientKit.ticks(5);
        assertEquals(0.5F, EyesOverlay.opening(), 1e-6F);
    }

    @Test
    void memoryForcesFirstPersonClosesContainersShowsTheCardAndRestoresAfter() {
        Minecraft mc = ClientKit.join();
        // Starts in third person so the test can see the memory force first person and later
        // restore this exact view.
        mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        // Opens a pixie container screen so the test can check that starting the memory closes it.
        MenuScreens.create(IafContainerRegistry.PIXIE_MENU, new PixieMenu(1, mc.player.getInventory(), 0),
                mc.player.getInventory(), Component.empty());

        ClientKit.receive(new MessageExiledMemory(1));
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertNull(mc.gui.screen());
        // Memory value 2 carries the scene's title, which must be drawn on the HUD after 20 ticks.
        ClientKit.receive(new MessageExiledMemory(2, Component.literal("Snow on the glade")));
        ClientKit.ticks(20);
        assertTrue(ClientKit.drew(ClientKit.hud(), "Snow on the glade"));

        // Ending the memory restores the earlier camera at once and removes the title card.
        ClientKit.receive(new MessageExiledMemory(0));
        assertEquals(CameraType.THIRD_PERSON_FRONT, mc.options.getCameraType());
        assertFalse(ClientKit.drew(ClientKit.hud(), "Snow on the glade"));
    }

    @Test
    void quillPlaysWhileHerLineIsWrittenInAMemoryThenFades() {
        Minecraft mc = ClientKit.join();
        ClientKit.receive(new MessageExiledMemory(1));
        ClientKit.receive(new MessageExiledSpeech(Component.literal("Four words written slowly"), 0));
        ClientKit.tick();
        assertTrue(mc.getSoundManager().events.contains("play iceandfire_fabric:memory_writing"));
        // Clears the events so that only the stop of the writing sound is left to compare.
        mc.getSoundManager().events.clear();
        // 25 letters are written in 15 ticks; the quill then fades out within 5
        ClientKit.ticks(25);
        assertEquals(java.util.List.of("stop iceandfire_fabric:memory_writing"), mc.getSoundManager().events);
    }
}
