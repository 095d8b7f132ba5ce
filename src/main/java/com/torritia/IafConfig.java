package com.torritia;

import com.torritia.config.IafConfigFile;

/**
 * Mod settings. Every public static non-final field is one key of {@code config/<modid>.json};
 * the values below are the defaults written for a missing key.
 */
public final class IafConfig {

    /** Whether lone dragons appear in the sky near players. */
    public static boolean skyDragons = true;
    /** Mean minutes between two sky dragons for one player (1 in this many per minute). */
    public static int skyDragonMinutes = 60;
    /** Sky-dragon kills within one day (24000 ticks) that call a dragon wave. */
    public static int dragonWaveKills = 3;

    /** Whether cutting a tree can bring out the exiled pixie. */
    public static boolean exiledPixie = true;

    /** Whether hydra caves generate. */
    public static boolean generateHydraCaves = true;
    /** Dangerous structures generate no closer than this many blocks to x 0, z 0. */
    public static double dangerousWorldGenDistanceLimit = 800.0;

    /** Whether a siren's charm veils the charmed player's view with the siren post effect. */
    public static boolean sirenShader = true;
    /** Whether mounting an owned dragon switches to the third-person camera (and back on dismount). */
    public static boolean dragonAuto3rdPerson = true;

    private IafConfig() {
    }

    /** Moves a config file of the old name, then reads (and rewrites) the current one. */
    public static void load() {
        IafConfigFile.moveOld();
        IafConfigFile.load(IafConfig.class, IafMod.MOD_ID + ".json");
    }
}
