/*
 * Boots the client and checks each mod key mapping against a KeyEvent carrying its default GLFW
 * key code.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import org.junit.jupiter.api.Test;

/** The mod's keys start bound to the keys meant, by their GLFW codes. */
class IafKeybindsTest {

    private static boolean pressed(KeyMapping mapping, int glfwKey) {
        // Scancode and modifiers are 0, so only the key code decides the match.
        return mapping.matches(new KeyEvent(glfwKey, 0, 0));
    }

    @Test
    void defaultKeysAreTheGlfwKeysMeant() {
        // Booting first makes sure the IafKeybinds mappings exist before they are matched.
        Boot.client();
        assertTrue(pressed(IafKeybinds.dragonFireAttack, 89));   // Y
        assertTrue(pressed(IafKeybinds.dragonStrike, 57));       // 9
        assertTrue(pressed(IafKeybinds.dragonDown, 93));         // ]
        assertTrue(pressed(IafKeybinds.dragonChangeView, 295));  // F6
        assertTrue(pressed(IafKeybinds.pixieBonds, 48));         // 0
        assertTrue(pressed(IafKeybinds.pixieMagic, 80));         // P
        assertTrue(pressed(IafKeybinds.exiledPixie, 61));        // =
        assertTrue(pressed(IafKeybinds.exiledMemory, 259));      // Backspace
    }
}
