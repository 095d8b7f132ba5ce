// Stand-in for Minecraft's InteractionResult (host API, plain; not the real game).
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success("SUCCESS");
    Success SUCCESS_SERVER = new Success("SUCCESS_SERVER");
    Success CONSUME = new Success("CONSUME");
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /**
     * This holds only a name, while the game's Success carries swing and item context.
     */
    record Success(String name) implements InteractionResult {
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
