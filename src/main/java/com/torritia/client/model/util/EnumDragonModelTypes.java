package com.torritia.client.model.util;

import java.util.Locale;

/** The dragon kinds that have models of their own: {@code <type>dragon/<type>dragon_<pose>}. */
public enum EnumDragonModelTypes implements IEnumDragonModelTypes {
    FIRE,
    ICE,
    LIGHTNING;

    @Override
    public String getModelType() {
        return name().toLowerCase(Locale.ROOT);
    }
}
