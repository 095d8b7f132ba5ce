package com.torritia.client.model.util;

import java.util.Locale;

/**
 * The poses a dragon model blends between. {@link #GROUND} is the model as loaded; each other pose
 * is a file of cube rotations per dragon type (see {@link DragonAnimationsLibrary}).
 */
public enum EnumDragonPoses implements IEnumDragonPoses {
    GROUND,
    FLYING,
    SLEEPING;

    @Override
    public String getPose() {
        return name().toLowerCase(Locale.ROOT);
    }
}
