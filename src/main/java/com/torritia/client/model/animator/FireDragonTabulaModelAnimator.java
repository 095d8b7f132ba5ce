package com.torritia.client.model.animator;

import com.torritia.client.model.util.EnumDragonModelTypes;

/** Poses the fire dragon's model with the fire dragon's pose files. */
public class FireDragonTabulaModelAnimator extends DragonTabulaModelAnimator {
    public FireDragonTabulaModelAnimator() {
        super(EnumDragonModelTypes.FIRE);
    }
}
