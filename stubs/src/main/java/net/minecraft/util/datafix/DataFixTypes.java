// Stand-in for Minecraft's DataFixTypes (host API, plain; not the real game).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_RAIDS,
    SAVED_DATA_SCOREBOARD
}
