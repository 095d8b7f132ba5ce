package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;

/** The gorgon head while its gaze is active: the snakes rise and fan out above the head. */
public class ModelGorgonHeadActive extends ModelGorgonHead {

    public ModelGorgonHeadActive() {
        for (int i = 0; i < snakes.size(); i++) {
            AdvancedModelBox snake = snakes.get(i);
            snake.setRotateAngle(i < 2 ? -0.3F : 0.3F, 0.0F, i % 2 == 0 ? -0.3F : 0.3F);
        }
        updateDefaultPose();
    }
}
