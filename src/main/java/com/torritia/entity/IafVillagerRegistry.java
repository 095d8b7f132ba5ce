package com.torritia.entity;

/** Villager professions and trades of the mod; none yet. */
public final class IafVillagerRegistry {

    private IafVillagerRegistry() {
    }

    public static void init() {
    }
}
