package com.torritia.client.model.animator;

import com.torritia.client.model.util.EnumDragonModelTypes;

/** Poses the lightning dragon's model with the lightning dragon's pose files. */
public class LightningTabulaDragonAnimator extends DragonTabulaModelAnimator {
    public LightningTabulaDragonAnimator() {
        super(EnumDragonModelTypes.LIGHTNING);
    }
}
