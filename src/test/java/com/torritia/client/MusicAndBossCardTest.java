/*
 * The client music driver and the boss card screen are driven by feeding server messages through
 * ClientKit and reading what the client records. For music, the sound manager's events list holds
 * "play <id>" and "stop <id>" strings, so each test clears it and then compares it after a number
 * of ticks. Themes 1 and 2 are checked against the duel and fairy memories tracks, with an
 * optional dimension name and the music volume deciding whether anything plays. The card test
 * opens GuiBossCard from a MessageBossCard and clicks two buttons on its row at layout y 231,
 * reading the commands the player's connection sent.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.gui.GuiBossCard;
import com.torritia.message.MessageBossCard;
import com.torritia.message.MessageMusic;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Themed music on the client, the boss card screen. */
class MusicAndBossCardTest {
    /**
     * The sound id the duel theme, number 1, is expected to play and stop under.
     */
    private static final String DUEL = "iceandfire_fabric:music_cryona_duel";

    @Test
    void duelTrackStartsOnceAndFadesOutOverFourSecondsWhenForgotten() {
        Minecraft mc = ClientKit.join();
        List<String> sounds = mc.getSoundManager().events;
        sounds.clear();
        ClientKit.receive(new MessageMusic(1, ""));
        // After 40 ticks exactly one play event must be listed, so further ticks of the same theme
        // must not restart the track.
        ClientKit.ticks(40);
        assertEquals(List.of("play " + DUEL), sounds);

        ClientKit.receive(new MessageMusic(0, ""));
        // Theme 0 starts the fade: 70 ticks (3.5 seconds) in, no stop has come yet, and 15 ticks
        // later (4.25 seconds) it has, which brackets a four-second fade.
        ClientKit.ticks(70);
        assertEquals(1, sounds.size(), sounds.toString());
        ClientKit.ticks(15);
        assertEquals(List.of("play " + DUEL, "stop " + DUEL), sounds);
    }

    @Test
    void aThemeVoicedInOneDimensionEndsWhenThePlayerLeavesItAndANewThemeStillPlaysThere() {
        Minecraft mc = ClientKit.join();
        List<String> sounds = mc.getSoundManager().events;
        sounds.clear();
        ClientKit.receive(new MessageMusic(1, "minecraft:overworld"));
        ClientKit.ticks(40);
        // the server keeps the duel but no longer names its dimension, and the player is elsewhere
        ClientKit.receive(new MessageMusic(1, ""));
        // The overworld was named only in the earlier message, yet leaving it must still stop the
        // track within 30 ticks, so the dimension from the first message is kept.
        mc.level.setDimension(Level.NETHER);
        ClientKit.ticks(30);
        assertEquals(List.of("play " + DUEL, "stop " + DUEL), sounds);

        // Joins again so the second case starts from a new client and an empty event list.
        mc = ClientKit.join();
        sounds = mc.getSoundManager().events;
        sounds.clear();
        ClientKit.receive(new MessageMusic(1, "minecraft:overworld"));
        ClientKit.ticks(40);
        // a theme of no dimension follows while the duel still fades in the one he left
        ClientKit.receive(new MessageMusic(2, ""));
        mc.level.setDimension(Level.NETHER);
        ClientKit.ticks(40);
        // Theme 2 must start its own track while the duel is still fading out in the dimension the
        // player left.
        assertTrue(sounds.contains("play iceandfire_fabric:music_fairy_memories"), sounds.toString());
    }

    @Test
    void nothingPlaysWithMusicMutedOrInAnotherDimension() {
        Minecraft mc = ClientKit.join();
        mc.getSoundManager().events.clear();
        // With the music volume at 0 the theme must not start, and the finally block restores the
        // volume even if the receive or the ticks throw.
        mc.options.setSoundCategoryVolume(SoundSource.MUSIC, 0.0F);
        try {
            ClientKit.receive(new MessageMusic(1, ""));
            ClientKit.ticks(5);
        } finally {
            mc.options.setSoundCategoryVolume(SoundSource.MUSIC, 1.0F);
        }
        // Theme 2 is tied here to a dimension the player is not in, so it must stay silent as
        // well.
        ClientKit.receive(new MessageMusic(2, "iceandfire_fabric:fairy_glade"));
        ClientKit.ticks(5);
        assertTrue(mc.getSoundManager().events.isEmpty(), mc.getSoundManager().events.toString());
    }

    /**
     * Converts a layout x on the card's button row, at layout y 231, into screen coordinates
     * through the card's own screenOf.
     */
    private static double[] button(GuiBossCard card, int x) {
        return card.screenOf(x, 231);
    }

    @Test
    void cardOpensOnTheQueenWhenTheFrostIsDownAndFightNeedsBlood() {
        Minecraft mc = ClientKit.join();
        List<String> commands = mc.player.connection.sentCommands;
        // With -1 as its first value the card is expected to show the queen line.
        ClientKit.receive(new MessageBossCard(-1, 7, 0F, 300F, 200F, 400F, 0F, 60F, 0, false, false));
        GuiBossCard card = assertInstanceOf(GuiBossCard.class, mc.gui.screen());
        String queen = Component.translatable("gui.iceandfire_fabric.boss.queen_what").getString();
        assertTrue(ClientKit.frame(card).stream().anyMatch(t -> t.startsWith(queen)));

        // The button at layout x 205 sends nothing on this card, while the one at 283 sends "duel
        // leave" and closes the screen.
        ClientKit.click(card, button(card, 205), 0);
        assertTrue(commands.isEmpty());
        assertTrue(ClientKit.click(card, button(card, 283), 0));
        assertEquals(List.of("iceandfire duel leave"), commands);
        assertNull(mc.gui.screen());

        // A second card with 3 as its first value leaves out the queen line, and its 205 button
        // now accepts the duel.
        ClientKit.receive(new MessageBossCard(3, 7, 300F, 300F, 400F, 400F, 60F, 60F, 2, false, false));
        card = (GuiBossCard) mc.gui.screen();
        assertFalse(ClientKit.frame(card).stream().anyMatch(t -> t.startsWith(queen)));
        assertTrue(ClientKit.click(card, button(card, 205), 0));
        // Index 1 is used because the "leave" command from the first card is still at the head of
        // the list.
        assertEquals("iceandfire duel accept", commands.get(1));
        assertNull(mc.gui.screen());
    }
}
