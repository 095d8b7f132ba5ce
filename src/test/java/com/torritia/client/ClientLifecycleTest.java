/*
 * Checks two client lifecycle hooks through a joined client from ClientKit. Firing the disconnect
 * event must close the eyes and memory overlays, restore the camera the player had, and stop the
 * duel music and writing sound so later ticks do not play them again. Firing client start must
 * rewrite an old dragon fire-attack key and save options.txt, using a temporary game directory so
 * the real one is untouched.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.gui.EyesOverlay;
import com.torritia.client.gui.MemoryOverlay;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageMusic;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Disconnect cleanup, old saved dragon keys reset at start-up. */
class ClientLifecycleTest {

    @Test
    void disconnectClearsEyesMemoryMusicAndWriting() {
        Minecraft mc = ClientKit.join();
        // Third person is set first so disconnect can be seen restoring it after the eyes message
        // forced first person.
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
        // Clearing the log means the checks after disconnect only see its stops and any replay.
        mc.getSoundManager().events.clear();

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc);

        assertFalse(EyesOverlay.closed());
        assertFalse(MemoryOverlay.showing());
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertTrue(mc.getSoundManager().events.containsAll(java.util.List.of(
                "stop iceandfire_fabric:music_cryona_duel", "stop iceandfire_fabric:memory_writing")));
        // Two more ticks must not start the duel music again.
        ClientKit.ticks(2);
        assertFalse(mc.getSoundManager().events.contains("play iceandfire_fabric:music_cryona_duel"));
    }

    @Test
    void oldSavedDragonKeysAreResetAtStartAndTheOptionsSaved(@TempDir Path game) throws IOException {
        Minecraft mc = ClientKit.join();
        Path before = FabricLoader.getInstance().getGameDir();
        // options.txt is written to the temporary directory; the old directory comes back in
        // finally.
        FabricLoader.getInstance().setGameDir(game);
        try {
            // An older fire-attack binding to the up arrow and a strike on r; start-up must change
            // the first to y and keep the second.
            Files.write(game.resolve("options.txt"), List.of("key_key.dragon_fireAttack:key.keyboard.up", "key_key.dragon_strike:key.keyboard.r"));
            mc.options.load();
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
            assertEquals("key.keyboard.y", IafKeybinds.dragonFireAttack.saveString());
            assertEquals("key.keyboard.r", IafKeybinds.dragonStrike.saveString());
            List<String> saved = Files.readAllLines(game.resolve("options.txt"));
            assertTrue(saved.containsAll(List.of("key_key.dragon_fireAttack:key.keyboard.y", "key_key.dragon_strike:key.keyboard.r",
                    "key_key.attack:key.mouse.left")), saved.toString());
        } finally {
            FabricLoader.getInstance().setGameDir(before);
            // The strike key is set back to its default so the binding does not carry into other
            // tests.
            IafKeybinds.dragonStrike.setKey(IafKeybinds.dragonStrike.getDefaultKey());
        }
    }
}
