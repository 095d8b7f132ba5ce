package com.torritia.citadel.animation;

/**
 * Partial ticks for code outside the render-state pipeline. The client sets {@link #source} to
 * the game timer; without a client (server side) it is a whole tick.
 */
public final class PartialTicks {
    /** Gives the fraction of the current tick that has passed, 0..1. */
    @FunctionalInterface
    public interface Source {
        float get();
    }

    public static Source source = () -> 1.0F;

    private PartialTicks() {}

    /** The current partial tick from {@link #source}. */
    public static float get() {
        return source.get();
    }
}
