package com.torritia.world;

/** Houses the mod adds to village pools; none yet. */
public final class IafVillageHouses {

    private IafVillageHouses() {
    }

    public static void init() {
    }
}
