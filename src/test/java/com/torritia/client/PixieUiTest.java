/*
 * The pixie keybinds, the bond panel and the spell HUD are checked by syncing a PixieBonds built
 * in the test through MessagePixieBondSync. Each test then presses a keybind, clicks panel
 * coordinates or draws the HUD. ClientKit.sent returns the MessagePixieBond packets the client
 * sent, and its second call holds only messages sent after the first. frostBonded sets up the
 * bonded, summoned frost pixie that the magic key and HUD tests share.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.gui.GuiPixieBonds;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.pixie.PixieAbility;
import com.torritia.pixie.PixieBonds;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** The bond panel key and its cards, the magic key, the selected-spell HUD box. */
class PixieUiTest {

    /** Bonds synced from the server: the frost pixie (colour 2) bonded, summoned, frost chosen. */
    private static void frostBonded(long readyAt) {
        // The bonds are built on the client side and serialized with toTag, the same form the sync
        // message carries from the server.
        PixieBonds bonds = new PixieBonds();
        bonds.active = 2;
        PixieBonds.Bond bond = bonds.get(2);
        bond.bonded = true;
        bond.spell = PixieAbility.FROST.ordinal();
        // The frost spell's ready time, as a game time: 0 in the magic key test, and 21 ticks
        // ahead in the HUD test, where the box is expected to draw 2 as the cooldown.
        bond.ready[PixieAbility.FROST.ordinal()] = readyAt;
        ClientKit.receive(new MessagePixieBondSync(bonds.toTag()));
    }

    @Test
    void bondsKeyOpensThePanelWhoseCardButtonsSendActions() {
        Minecraft mc = ClientKit.join();
        PixieBonds bonds = new PixieBonds();
        bonds.get(2).bonded = true;
        ClientKit.receive(new MessagePixieBondSync(bonds.toTag()));

        ClientKit.press(IafKeybinds.pixieBonds);
        GuiPixieBonds panel = assertInstanceOf(GuiPixieBonds.class, mc.gui.screen());
        List<MessagePixieBond> sent = ClientKit.sent(MessagePixieBond.class);
        assertEquals(1, sent.size());
        // Opening the panel itself sends one OPEN action before any card is clicked.
        assertEquals(MessagePixieBond.OPEN, sent.get(0).action);

        // card 2 of five 78-wide cards 4 apart, centred: its summon button, then its open button
        int x = (panel.width - 406) / 2 + 2 * 82 + 39;
        // The cards' top edge is that of a 150-high panel centred on screen plus 6, but never
        // above y 18.
        int y = Math.max(18, (panel.height - 150) / 2 + 6);
        // The summon button sits 138 below the card's top and the open button 120 below, and both
        // sends must name colour 2.
        assertTrue(ClientKit.click(panel, new double[]{x, y + 138}, 0));
        assertTrue(ClientKit.click(panel, new double[]{x, y + 120}, 0));
        sent = ClientKit.sent(MessagePixieBond.class);
        assertEquals(List.of(MessagePixieBond.SUMMON, MessagePixieBond.MENU), sent.stream().map(m -> m.action).toList());
        assertTrue(sent.stream().allMatch(m -> m.color == 2));
    }

    @Test
    void magicKeyCastsWithTheActiveBondOnlyWithoutAScreen() {
        Minecraft mc = ClientKit.join();
        frostBonded(0L);
        ClientKit.press(IafKeybinds.pixieMagic);
        List<MessagePixieBond> sent = ClientKit.sent(MessagePixieBond.class);
        assertEquals(1, sent.size());
        assertEquals(MessagePixieBond.MAGIC, sent.get(0).action);
        assertEquals(2, sent.get(0).color);

        // With a screen open the magic key must send nothing.
        mc.gui.setScreen(new GuiPixieBonds());
        ClientKit.press(IafKeybinds.pixieMagic);
        assertTrue(ClientKit.sent(MessagePixieBond.class).isEmpty());
    }

    @Test
    void spellHudShowsCooldownAndKeyAndHidesDuringMemories() {
        Minecraft mc = ClientKit.join();
        frostBonded(mc.level.getGameTime() + 21L);
        List<String> hud = ClientKit.hud();
        assertTrue(ClientKit.drew(hud, "2"), hud.toString());
        assertTrue(ClientKit.drew(hud, "P"), hud.toString());

        ClientKit.receive(new MessageExiledMemory(1));
        ClientKit.tick();
        // Once a memory starts, the HUD box and its key letter are no longer drawn.
        assertFalse(ClientKit.drew(ClientKit.hud(), "P"));
    }
}
