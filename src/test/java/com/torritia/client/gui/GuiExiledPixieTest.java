package com.torritia.client.gui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.ClientKit;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** The exiled pixie's screen answers the left button, as every other screen. */
class GuiExiledPixieTest {

    @Test
    void leftClickOnTheCloseMarkClosesIt() {
        Minecraft mc = ClientKit.join();
        GuiExiledPixie screen = new GuiExiledPixie();
        mc.gui.setScreen(screen);
        // the close mark sits in the top right corner of the 360-wide layout
        assertTrue(ClientKit.click(screen, screen.screenOf(350, 10), 0));
        assertNull(mc.gui.screen());
        // the right button does nothing there
        mc.gui.setScreen(screen);
        ClientKit.click(screen, screen.screenOf(350, 10), 1);
        assertSame(screen, mc.gui.screen());
    }
}
