package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.message.MessageExiledAction;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A relog forgets how the Hydra quest's cave search went. */
class ExiledQuestsForgetTest {
    private ExiledFixture w;

    @BeforeEach
    void world() {
        w = new ExiledFixture();
    }

    @AfterEach
    void stop() {
        w.stop();
    }

    /** Adopted again, past the cyclops, and on the Hydra quest. */
    private void onTheHydra() {
        ExiledPixieData data = w.adopted();
        data.done |= ExiledQuest.CYCLOPS.bit();
        w.act(MessageExiledAction.ACCEPT, ExiledQuest.HYDRA.ordinal());
        assertEquals(ExiledQuest.HYDRA.ordinal(), data.quest);
        w.said();
    }

    @Test
    void relogSearchesForTheCaveAgain() {
        onTheHydra();
        w.toBeat(20);
        assertTrue(w.said().contains("quest.searching"));
        // no cave anywhere: the quest turns to hunting live Hydras, and finds none
        w.ticks(200);
        assertTrue(w.said().contains("quest.hydra.none"));

        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(w.player.connection, w.server);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(w.player.connection, null, w.server);
        w.toBeat(20);
        // back online, the quest looks for a cave again
        assertTrue(w.said().contains("quest.searching"));
    }
}
