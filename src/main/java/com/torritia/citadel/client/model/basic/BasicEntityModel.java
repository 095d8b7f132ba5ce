package com.torritia.citadel.client.model.basic;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/**
 * A model built from {@link AdvancedModelBox} parts and posed straight from the entity: the
 * renderer sets the flags, calls {@link #prepareMobModel} and {@link #setupAnim}, then
 * {@link #renderToBuffer}. Model space is y-down with the feet at 1.5 blocks; the caller applies
 * {@code scale(-1, -1, 1)} and the 1.501 shift.
 */
public abstract class BasicEntityModel<T extends Entity> {
    /** Progress 0..1 of the entity's arm swing. */
    public float attackTime;
    public boolean riding;
    public boolean young;
    /** Size of the texture sheet the parts are mapped on; set before the parts are made. */
    public int textureWidth = 64;
    public int textureHeight = 32;

    /** The parts drawn by {@link #renderToBuffer}; their children are drawn with them. */
    public abstract Iterable<AdvancedModelBox> parts();

    /** A part named {@code name} with its pivot at (px, py, pz) and one box textured from (u, v). */
    protected AdvancedModelBox part(String name, float px, float py, float pz, int u, int v,
                                    float x, float y, float z, int width, int height, int depth) {
        return part(name, px, py, pz, u, v, x, y, z, width, height, depth, 0.0F);
    }

    /** The same with the box grown by {@code inflate} on every side. */
    protected AdvancedModelBox part(String name, float px, float py, float pz, int u, int v,
                                    float x, float y, float z, int width, int height, int depth, float inflate) {
        AdvancedModelBox part = new AdvancedModelBox(this, name);
        part.setTextureOffset(u, v).addBox(x, y, z, width, height, depth, inflate);
        part.setRotationPoint(px, py, pz);
        return part;
    }

    /** Called before {@link #setupAnim} with the partial tick; nothing by default. */
    public void prepareMobModel(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    }

    /** Poses the parts for this frame; the default pose by default. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
    }

    /** Returns every part and its children to the pose taken by {@link #updateDefaultPose()}. */
    public void resetToDefaultPose() {
        for (AdvancedModelBox part : parts()) {
            reset(part);
        }
    }

    /** Takes the current pose of every part as its default; models call it once their parts are built. */
    public void updateDefaultPose() {
        for (AdvancedModelBox part : parts()) {
            updateDefault(part);
        }
    }

    private static void reset(AdvancedModelBox part) {
        part.resetToDefaultPose();
        for (AdvancedModelBox child : part.childModels) {
            reset(child);
        }
    }

    private static void updateDefault(AdvancedModelBox part) {
        part.updateDefaultPose();
        for (AdvancedModelBox child : part.childModels) {
            updateDefault(child);
        }
    }

    /** Draws every part with one light, overlay and ARGB tint. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int argb) {
        for (AdvancedModelBox part : parts()) {
            part.render(poseStack, buffer, light, overlay, argb);
        }
    }

    /** The same with the tint given as channels from 0 to 1. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                               float red, float green, float blue, float alpha) {
        renderToBuffer(poseStack, buffer, light, overlay,
                channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue));
    }

    private static int channel(float value) {
        return Math.round(Math.clamp(value, 0.0F, 1.0F) * 255.0F);
    }
}
