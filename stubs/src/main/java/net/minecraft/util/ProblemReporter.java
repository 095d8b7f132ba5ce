// Stand-in for Minecraft's ProblemReporter (host API, plain; not the real game).
package net.minecraft.util;

/** Collects problems met while saving or loading; the discarding one drops them. */
public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);
}
