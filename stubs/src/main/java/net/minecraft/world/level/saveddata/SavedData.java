// Stand-in for Minecraft's SavedData (host API, plain; not the real game).
package net.minecraft.world.level.saveddata;

/** Data kept per world in its data storage; marked dirty when it needs saving. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

}
