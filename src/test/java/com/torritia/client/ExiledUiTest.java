/*
 * Drives the exiled pixie screen, keys and speech on a joined client. It feeds in server messages
 * with ClientKit.receive and reads back what the client sends or draws. A sync built from
 * adopted() data opens the screen when its flag is true, and its buttons send MessageExiledAction
 * values. Speech is typed into a HUD bubble over ticks and also reaches chat.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.gui.GuiExiledPixie;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageExiledSync;
import com.torritia.pixie.ExiledPixieData;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** The exiled pixie screen and keys, her speech bubble. */
class ExiledUiTest {

    private static ExiledPixieData adopted() {
        ExiledPixieData data = new ExiledPixieData();
        // Both sync tests build their data from these fixed stage and variant values.
        data.stage = 2;
        data.variant = 3;
        return data;
    }

    @Test
    void syncOpensTheScreenWhoseButtonsSendActionsAndTheKeyClosesIt() {
        Minecraft mc = ClientKit.join();
        ClientKit.receive(new MessageExiledSync(adopted().toTag(), true));
        GuiExiledPixie screen = assertInstanceOf(GuiExiledPixie.class, mc.gui.screen());
        assertFalse(screen.isPauseScreen());

        ClientKit.frame(screen);
        // The button is found by its translated label, so the click follows the screen's own
        // layout.
        double[] rest = screen.button(Component.translatable("gui.iceandfire_fabric.exiled.rest").getString());
        assertTrue(ClientKit.click(screen, rest, 0));
        List<MessageExiledAction> sent = ClientKit.sent(MessageExiledAction.class);
        assertEquals(1, sent.size());
        assertEquals(MessageExiledAction.REST, sent.get(0).action);
        assertTrue(mc.getSoundManager().events.contains("play minecraft:ui.button.click"));

        // Code 61 is the exiled pixie key's default, as IafKeybindsTest checks, so the key that
        // asks for the screen also closes it.
        assertTrue(screen.keyPressed(new KeyEvent(61, 0, 0)));
        assertNull(mc.gui.screen());
    }

    @Test
    void exiledKeysAskForTheScreenAndHerAbility() {
        ClientKit.join();
        ClientKit.press(IafKeybinds.exiledPixie);
        ClientKit.press(IafKeybinds.exiledMemory);
        List<MessageExiledAction> sent = ClientKit.sent(MessageExiledAction.class);
        // One press of each key sends OPEN, then ABILITY, in that order.
        assertEquals(List.of(MessageExiledAction.OPEN, MessageExiledAction.ABILITY), sent.stream().map(m -> m.action).toList());
    }

    @Test
    void speechIsTypedIntoTheBubbleAndQuestLinesGoToChat() {
        Minecraft mc = ClientKit.join();
        ClientKit.receive(new MessageExiledSync(adopted().toTag(), false));
        ClientKit.receive(new MessageExiledSpeech(Component.literal("Follow the river north"), 1));
        assertEquals(1, mc.player.chat.size());

        ClientKit.ticks(3);
        List<String> early = ClientKit.hud();
        // After 3 ticks only a prefix such as "Foll" is drawn; after 20 more, the start of the
        // line shows in full.
        assertTrue(ClientKit.drew(early, "Foll"), early.toString());
        ClientKit.ticks(20);
        assertTrue(ClientKit.hud().stream().anyMatch(t -> t.startsWith("Follow the river")));
    }
}
