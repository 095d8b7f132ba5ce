package com.torritia.entity.util;

/**
 * Custom entity-data serializers. The mod's entities sync only the game's own kinds (ints,
 * booleans, floats, strings, tags), so there is none to register.
 */
public final class IafDataSerializers {

    private IafDataSerializers() {
    }

    public static void init() {
    }
}
