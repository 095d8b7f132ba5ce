package com.torritia.client.model.animator;

import com.torritia.client.model.util.EnumDragonModelTypes;

/** Poses the ice dragon's model with the ice dragon's pose files. */
public class IceDragonTabulaModelAnimator extends DragonTabulaModelAnimator {
    public IceDragonTabulaModelAnimator() {
        super(EnumDragonModelTypes.ICE);
    }
}
