package com.torritia.client.model;

/** The soldier: long mandibles and a stinger under the abdomen. */
public class ModelMyrmexSoldier extends ModelMyrmexBase {
    public ModelMyrmexSoldier() {
        mandibleLeft.addChild(part("mandible_left_tip", 0, 0, -5, 66, 8, -1, -1, -4, 2, 2, 4));
        mandibleRight.addChild(part("mandible_right_tip", 0, 0, -5, 80, 8, -1, -1, -4, 2, 2, 4));
        abdomen.addChild(part("stinger", 0, 4, 12, 44, 20, -1, -1, 0, 2, 2, 5));
        updateDefaultPose();
    }
}
