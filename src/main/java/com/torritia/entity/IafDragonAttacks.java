package com.torritia.entity;

/**
 * Dragon attack types, split into airborne and ground attacks.
 */
public class IafDragonAttacks {

    /**
     * Attacks used while airborne.
     */
    public enum Air {
        SCORCH_STREAM,
        HOVER_BLAST,
        TACKLE
    }

    /**
     * Attacks used on the ground.
     */
    public enum Ground {
        BITE,
        SHAKE_PREY,
        TAIL_WHIP,
        WING_BLAST,
        FIRE
    }
}
