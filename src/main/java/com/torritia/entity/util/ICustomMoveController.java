package com.torritia.entity.util;

/**
 * A mount (or a mob riding the player) steered by its rider's keys. The keys are kept as bits of
 * one control-state byte, which the client sends to the server when it changes:
 * bit 0 up, 1 down, 2 attack, 3 strike, 4 dismount.
 */
public interface ICustomMoveController {

    byte getControlState();

    void setControlState(byte state);

    default void up(boolean up) {
        setStateField(0, up);
    }

    default void down(boolean down) {
        setStateField(1, down);
    }

    default void attack(boolean attack) {
        setStateField(2, attack);
    }

    default void strike(boolean strike) {
        setStateField(3, strike);
    }

    default void dismount(boolean dismount) {
        setStateField(4, dismount);
    }

    /** Sets or clears bit {@code bit} of the control state. */
    private void setStateField(int bit, boolean on) {
        byte state = getControlState();
        setControlState((byte) (on ? state | (1 << bit) : state & ~(1 << bit)));
    }
}
