package com.torritia.citadel.animation;

/**
 * One animation an {@link IAnimatedEntity} can play: only its length in ticks. Entities keep their
 * animations in an array, whose index is what {@code MessageAnimation} sends to the client.
 */
public final class Animation {
    private final int duration;

    private Animation(int duration) {
        this.duration = duration;
    }

    /** Makes an animation that lasts {@code duration} ticks. */
    public static Animation create(int duration) {
        return new Animation(duration);
    }

    /** Length in ticks. */
    public int getDuration() {
        return duration;
    }
}
