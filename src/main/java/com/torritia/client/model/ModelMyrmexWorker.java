package com.torritia.client.model;

/** The worker: the plain myrmex body. */
public class ModelMyrmexWorker extends ModelMyrmexBase {
    public ModelMyrmexWorker() {
        updateDefaultPose();
    }
}
