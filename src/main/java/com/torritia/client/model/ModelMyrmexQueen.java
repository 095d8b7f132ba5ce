package com.torritia.client.model;

/** The queen: a swollen abdomen and the royal wings folded on her back. */
public class ModelMyrmexQueen extends ModelMyrmexBase {
    public ModelMyrmexQueen() {
        abdomen.addChild(part("egg_sac", 0, 0, 11, 0, 16, -7, -4, 0, 14, 10, 16));
        thorax.addChild(ModelMyrmexRoyal.wing(this, "wing_left", 1));
        thorax.addChild(ModelMyrmexRoyal.wing(this, "wing_right", -1));
        updateDefaultPose();
    }
}
