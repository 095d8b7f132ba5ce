package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.message.MessageExiledAction;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 14.10: a fairy reset forgets how the last Hydra quest went. */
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
    void resetQuestSearchesForTheCaveAgain() throws CommandSyntaxException {
        onTheHydra();
        w.toBeat(20);
        assertTrue(w.said().contains("quest.searching"));
        // no cave anywhere: the quest turns to hunting live Hydras
        w.ticks(200);
        w.said();

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        dispatcher.execute("iceandfire fairy reset",
                new CommandSourceStack(line -> {}, w.player.position(), w.level, 2, w.player));

        onTheHydra();
        w.toBeat(20);
        assertTrue(w.said().contains("quest.searching"));
    }
}
