package com.torritia.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.client.ClientKit;
import com.torritia.message.MessageExiledMemory;
import com.torritia.mixin.Handlers;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** J79: during a memory no hands, no movement, no look, no toasts; all back after. */
class MemoryMixinsTest {

    private static final class Input3 extends MemoryInputMixin {
        Vec2 move() {
            return moveVector;
        }
    }

    private static boolean cancelled(Object mixin, String handler, Object... args) {
        CallbackInfo ci = new CallbackInfo(handler, true);
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        Handlers.call(mixin, handler, all);
        return ci.isCancelled();
    }

    @Test
    void memoryLocksHandsMovementLookAndToastsUntilItEnds() {
        ClientKit.join();
        Input3 input = new Input3();
        Input held = new Input(true, false, false, false, true, false, false);
        input.keyPresses = held;

        ClientKit.receive(new MessageExiledMemory(1));
        assertTrue(cancelled(new MemoryHandsMixin(), "iceandfire_fabric$noHandsInMemory"));
        assertTrue(cancelled(new MemoryLookMixin(), "iceandfire_fabric$eyesOnHer", 3.0));
        assertTrue(cancelled(new MemoryToastsMixin(), "iceandfire_fabric$waitInMemory"));
        assertTrue(cancelled(new MemoryToastsMixin(), "iceandfire_fabric$hiddenInMemory"));
        cancelled(input, "iceandfire_fabric$standStill");
        assertEquals(Input.EMPTY, input.keyPresses);
        assertEquals(Vec2.ZERO, input.move());

        ClientKit.receive(new MessageExiledMemory(0));
        assertFalse(cancelled(new MemoryHandsMixin(), "iceandfire_fabric$noHandsInMemory"));
        assertFalse(cancelled(new MemoryLookMixin(), "iceandfire_fabric$eyesOnHer", 3.0));
        input.keyPresses = held;
        cancelled(input, "iceandfire_fabric$standStill");
        assertEquals(held, input.keyPresses);
    }
}
