package com.torritia;

/** Runs the mod's common entry point once for all tests, as the loader would at start-up. */
public final class Boot {
    private static boolean started;

    private Boot() {
    }

    public static synchronized void mod() {
        if (!started) {
            started = true;
            new IafMod().onInitialize();
        }
    }
}
