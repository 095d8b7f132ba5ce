// Stand-in for Minecraft's DifficultyInstance (host API, plain; not the real game).
package net.minecraft.world;

/** Local difficulty; the stand-in's worlds are always normal with no regional growth. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

}
