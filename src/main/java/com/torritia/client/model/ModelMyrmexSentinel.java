package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;

/** The sentinel: a scorpion-like tail curled over the back with a stinger. */
public class ModelMyrmexSentinel extends ModelMyrmexBase {
    public ModelMyrmexSentinel() {
        AdvancedModelBox tail = part("tail", 0, -2, 11, 44, 20, -1.5F, -10, -1.5F, 3, 10, 3);
        tail.rotateAngleX = -0.5F;
        AdvancedModelBox stinger = part("stinger", 0, -10, 0, 58, 20, -1, -1, -5, 2, 2, 5);
        stinger.rotateAngleX = 0.4F;
        tail.addChild(stinger);
        abdomen.addChild(tail);
        updateDefaultPose();
    }
}
