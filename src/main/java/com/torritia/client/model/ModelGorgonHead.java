package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.List;

import net.minecraft.world.entity.Entity;

/** The severed gorgon head: a head whose snakes hang limp. */
public class ModelGorgonHead extends BasicEntityModel<Entity> {
    public final AdvancedModelBox head;
    /** The snakes of the hair, front left, front right, back left, back right. */
    public final List<AdvancedModelBox> snakes;

    public ModelGorgonHead() {
        textureWidth = 64;
        textureHeight = 32;
        head = part("head", 0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8);
        snakes = List.of(
                part("snake1", -3, -8, -3, 32, 0, -0.5F, -6, -0.5F, 1, 6, 1),
                part("snake2", 3, -8, -3, 36, 0, -0.5F, -6, -0.5F, 1, 6, 1),
                part("snake3", -3, -8, 3, 40, 0, -0.5F, -6, -0.5F, 1, 6, 1),
                part("snake4", 3, -8, 3, 44, 0, -0.5F, -6, -0.5F, 1, 6, 1));
        for (int i = 0; i < snakes.size(); i++) {
            AdvancedModelBox snake = snakes.get(i);
            // Limp: each falls outwards, away from the middle of the head.
            snake.setRotateAngle(i < 2 ? -1.3F : 1.3F, 0.0F, i % 2 == 0 ? -0.6F : 0.6F);
            head.addChild(snake);
        }
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(head);
    }
}
