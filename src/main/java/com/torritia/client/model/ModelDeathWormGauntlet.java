package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** The death worm gauntlet: a worm's head worn over the hand, whose jaws snap when it strikes. */
public class ModelDeathWormGauntlet extends BasicEntityModel<Entity> {
    public final AdvancedModelBox body;
    public final AdvancedModelBox upperJaw;
    public final AdvancedModelBox lowerJaw;

    public ModelDeathWormGauntlet() {
        textureWidth = 64;
        textureHeight = 32;
        body = part("body", 0, 0, 0, 0, 0, -3, -3, -4, 6, 6, 8);
        upperJaw = part("upper_jaw", 0, -1, -4, 0, 14, -3, -2, -6, 6, 2, 6);
        lowerJaw = part("lower_jaw", 0, 1, -4, 24, 14, -3, 0, -6, 6, 2, 6);
        body.addChild(upperJaw);
        body.addChild(lowerJaw);
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body);
    }

    /**
     * Opens the jaws when the local player holds {@code stack}'s item in the main hand and the player is
     * swinging it; otherwise they rest closed.
     */
    public void animate(ItemStack stack, float partialTick) {
        resetToDefaultPose();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.getMainHandItem().getItem() == stack.getItem()) {
            float open = Mth.sin(player.getSwingAnimation(partialTick) * Mth.PI) * 0.6F;
            upperJaw.rotateAngleX -= open;
            lowerJaw.rotateAngleX += open;
        }
    }
}
