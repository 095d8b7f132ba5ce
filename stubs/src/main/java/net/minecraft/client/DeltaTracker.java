// Stand-in for Minecraft's DeltaTracker (host API, plain; not the real game).
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
