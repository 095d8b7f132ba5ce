package com.torritia.enums;

/**
 * A dragon's behaviour toward its owner.
 */
public enum EnumOrder {
    WANDER, SIT, FOLLOW, SLEEP;

    /**
     * Cycles in declaration order; after SLEEP it wraps back to WANDER.
     */
    public final EnumOrder next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
