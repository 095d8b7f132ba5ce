package com.torritia.citadel.animation;

/**
 * An entity that plays {@link Animation}s: the one playing and how many ticks it has run.
 * The server sends the index into {@link #getAnimations()} with {@code IafNetwork.sendAnimation}.
 */
public interface IAnimatedEntity {
    /** The animation of an entity that plays none. */
    Animation NO_ANIMATION = Animation.create(0);

    int getAnimationTick();

    void setAnimationTick(int tick);

    Animation getAnimation();

    void setAnimation(Animation animation);

    /** Every animation this entity can play; the client looks sent indices up here. */
    Animation[] getAnimations();
}
