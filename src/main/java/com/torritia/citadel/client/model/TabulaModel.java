package com.torritia.citadel.client.model;

import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * A model built from a {@link TabulaModelContainer}: every cube becomes an {@link AdvancedModelBox}
 * reachable by name, and an {@link ITabulaModelAnimator} poses them each frame.
 */
public class TabulaModel extends BasicEntityModel<Entity> {
    private final Map<String, AdvancedModelBox> cubes = new LinkedHashMap<>();
    private final List<AdvancedModelBox> roots = new ArrayList<>();
    private final ITabulaModelAnimator animator;

    public TabulaModel(TabulaModelContainer container, ITabulaModelAnimator animator) {
        this.animator = animator;
        this.textureWidth = container.textureWidth();
        this.textureHeight = container.textureHeight();
        for (TabulaModelContainer.Cube cube : container.cubes()) {
            roots.add(build(cube));
        }
        updateDefaultPose();
    }

    private AdvancedModelBox build(TabulaModelContainer.Cube cube) {
        AdvancedModelBox box = new AdvancedModelBox(this, cube.name());
        box.setTextureOffset(cube.textureOffset(0), cube.textureOffset(1));
        box.addBox(cube.offset(0), cube.offset(1), cube.offset(2), cube.dimension(0), cube.dimension(1), cube.dimension(2));
        box.setRotationPoint(cube.position(0), cube.position(1), cube.position(2));
        box.setRotateAngle(cube.rotation(0) * Mth.DEG_TO_RAD, cube.rotation(1) * Mth.DEG_TO_RAD, cube.rotation(2) * Mth.DEG_TO_RAD);
        cubes.put(cube.name(), box);
        for (TabulaModelContainer.Cube child : cube.childList()) {
            box.addChild(build(child));
        }
        return box;
    }

    /** The cube of that name, or null if the model has none. */
    public @Nullable AdvancedModelBox getCube(String name) {
        return cubes.get(name);
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return roots;
    }

    @Override
    public void setupAnim(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        animator.setRotationAngles(this, entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    /**
     * Turns each cube named in {@code pose} from its default rotation towards the pose's rotation,
     * by {@code weight} (0 keeps the current pose, 1 adds the whole difference). Poses add up.
     */
    public void blendToPose(TabulaModelContainer pose, float weight) {
        for (TabulaModelContainer.Cube cube : pose.cubes()) {
            blend(cube, weight);
        }
    }

    private void blend(TabulaModelContainer.Cube cube, float weight) {
        AdvancedModelBox box = cubes.get(cube.name());
        if (box != null) {
            box.rotateAngleX += (cube.rotation(0) * Mth.DEG_TO_RAD - box.getDefaultRotateAngleX()) * weight;
            box.rotateAngleY += (cube.rotation(1) * Mth.DEG_TO_RAD - box.getDefaultRotateAngleY()) * weight;
            box.rotateAngleZ += (cube.rotation(2) * Mth.DEG_TO_RAD - box.getDefaultRotateAngleZ()) * weight;
        }
        for (TabulaModelContainer.Cube child : cube.childList()) {
            blend(child, weight);
        }
    }
}
