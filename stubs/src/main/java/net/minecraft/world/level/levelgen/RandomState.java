// Stand-in for Minecraft's RandomState (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

/** The seeded noise state of a level's generator; the stand-in makes no noise, so it only keeps the seed. */
public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }

    public long seed() {
        return seed;
    }
}
