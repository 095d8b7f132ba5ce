/*
 * Renders armor from a two-layer texture set named by a material string. The first render builds
 * four cached models, one per slot index, and each later render picks one by the slot. It hands
 * that model to the entity's context model and then draws it with the texture for that slot.
 */
package com.torritia.client.render;

import com.torritia.IafMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;

/**
 * Fabric {@link ArmorRenderer} that draws a two-layer armor texture set on vanilla humanoid armor models, one model
 * per equipment slot with only that slot's parts visible.
 */
@Environment(EnvType.CLIENT)
final class PlainArmorRenderer implements ArmorRenderer {
    /**
     * Used for every slot except field_6172; both paths come from IafMod.id, e.g. material "x"
     * gives textures/models/armor/x_layer_1.png.
     */
    private final class_2960 texture;
    /**
     * The layer_2 texture, drawn only for slot field_6172.
     */
    private final class_2960 legsTexture;
    private class_572<class_1309>[] models;

    PlainArmorRenderer(String material) {
        this.texture = IafMod.id("textures/models/armor/" + material + "_layer_1.png");
        this.legsTexture = IafMod.id("textures/models/armor/" + material + "_layer_2.png");
    }

    /**
     * Built once on the first call and cached, so every entity drawn by this renderer shares the
     * same four models; the unchecked warning comes from creating a generic array.
     */
    @SuppressWarnings("unchecked")
    private class_572<class_1309>[] models() {
        if (models == null) {
            class_5599 set = class_310.method_1551().method_31974();
            models = new class_572[4];
            for (int i = 0; i < 4; i++) {
                // Index 2 bakes the field_27579 layer and the others field_27580, matching index 2
                // being the slot that uses the layer_2 texture.
                class_572<class_1309> model = new class_572<>(set.method_32072(i == 2 ? class_5602.field_27579 : class_5602.field_27580));
                model.method_2805(false);
                // The switch sets field_3665 to true only on the parts listed for that index.
                switch (i) {
                    case 0 -> { model.field_3398.field_3665 = true; model.field_3394.field_3665 = true; }
                    case 1 -> { model.field_3391.field_3665 = true; model.field_3401.field_3665 = true; model.field_27433.field_3665 = true; }
                    case 2 -> { model.field_3391.field_3665 = true; model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
                    default -> { model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
                }
                models[i] = model;
            }
        }
        return models;
    }

    @Override
    public void render(class_4587 poseStack, class_4597 buffer, class_1799 stack, class_1309 entity,
                       class_1304 slot, int light, class_572<class_1309> contextModel) {
        class_572<class_1309>[] armorModels = models();
        // Maps field_6169 to 0, field_6174 to 1 and field_6172 to 2, and any other slot falls to
        // 3.
        int i = switch (slot) {
            case field_6169 -> 0;
            case field_6174 -> 1;
            case field_6172 -> 2;
            default -> 3;
        };
        class_572<class_1309> model = armorModels[i];
        // Runs on every render because the cached model is shared between entities and must take
        // the state of the current context model.
        contextModel.method_2818(model);
        ArmorRenderer.renderPart(poseStack, buffer, light, stack, model,
                slot == class_1304.field_6172 ? legsTexture : texture);
    }
}
