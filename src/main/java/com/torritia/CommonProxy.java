package com.torritia;

import com.torritia.enums.EnumParticles;

/**
 * Side-dependent hooks, reached through {@link IafMod#PROXY}. This is the server side: particles
 * are not shown and the dragon camera values are only kept. The client proxy overrides it.
 */
public class CommonProxy {

    /** Dragon-riding camera distance step, 0..3. */
    private int dragon3rdPersonView = 0;
    /** Camera type ordinal to restore on dismounting a dragon. */
    private int previousViewType = 0;

    public CommonProxy() {
    }

    /** Spawns a client particle of the mod; a, b and c are the kind's own arguments. */
    public void spawnParticle(EnumParticles type, double x, double y, double z, double a, double b, double c) {
    }

    public int getDragon3rdPersonView() {
        return dragon3rdPersonView;
    }

    public void setDragon3rdPersonView(int view) {
        this.dragon3rdPersonView = view;
    }

    public int getPreviousViewType() {
        return previousViewType;
    }

    public void setPreviousViewType(int view) {
        this.previousViewType = view;
    }
}
