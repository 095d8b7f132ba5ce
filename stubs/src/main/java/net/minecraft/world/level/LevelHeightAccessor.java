// Stand-in for Minecraft's LevelHeightAccessor (host API, plain; not the real game).
package net.minecraft.world.level;

/** The vertical range of a level: from min Y up to max Y, both inclusive. */
public interface LevelHeightAccessor {
    int getMinY();

    int getMaxY();

    default int getHeight() {
        return getMaxY() - getMinY() + 1;
    }
}
