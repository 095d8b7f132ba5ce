// Stand-in for Minecraft's RandomSource (host API, plain; not the real game).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    long nextLong();

    double nextGaussian();

    static RandomSource create() {
        // The seed comes from System.nanoTime alone, while the game's create() draws a unique seed
        // from RandomSupport.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }
            public float nextFloat() { return random.nextFloat(); }
            public double nextDouble() { return random.nextDouble(); }
            public boolean nextBoolean() { return random.nextBoolean(); }
            public long nextLong() { return random.nextLong(); }
            public double nextGaussian() { return random.nextGaussian(); }
        };
    }
}
