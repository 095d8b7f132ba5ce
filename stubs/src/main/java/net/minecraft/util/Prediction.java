// Stand-in for Minecraft's Prediction (host API, plain; not the real game).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY,
    CLIENT_PREDICTED
}
