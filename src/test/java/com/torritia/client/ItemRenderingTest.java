/*
 * Checks two client renderers on a joined client. The horn_dragon range-select property is read
 * straight from the property id mapper. Silver armour's registered armour renderer draws into a
 * Submits collector, whose render types are compared.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torritia.IafMod;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

/** The horn's model property by its dragon, worn armour drawn with its own mesh and textures. */
class ItemRenderingTest {

    @Test
    void hornModelPropertyIsTheStoredDragonTypeInQuarters() {
        ClientKit.join();
        // decodeEmpty builds the property with no extra settings; get() is then called with null
        // level and entity and a seed of 0.
        RangeSelectItemModelProperty horn = RangeSelectItemModelProperties.ID_MAPPER.get(IafMod.id("horn_dragon")).decodeEmpty();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("dragon_horn")));
        // With no custom data the value is 0. A stored DragonType of 2 gives 0.5, since the type
        // is counted in quarters (2 / 4).
        assertEquals(0.0F, horn.get(stack, null, null, 0));
        CompoundTag tag = new CompoundTag();
        tag.putInt("DragonType", 2);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        assertEquals(0.5F, horn.get(stack, null, null, 0));
    }

    @Test
    void silverArmourIsDrawnWithItsLayerTexturesBySlot() {
        ClientKit.join();
        ItemStack chest = new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("armor_silver_metal_chestplate")));
        ItemStack legs = new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("armor_silver_metal_leggings")));
        // A plain humanoid mesh, baked at a 64 by 64 texture size, is the wearer model passed to
        // both renders.
        HumanoidModel<HumanoidRenderState> wearer = new HumanoidModel<>(
                HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F).getRoot().bake(64, 64));
        Submits submits = new Submits();
        // Both calls share the light value and a fresh render state; only the stack and slot
        // differ.
        ArmorRenderer.get(chest.getItem()).render(new PoseStack(), submits.collector, chest, new HumanoidRenderState(),
                EquipmentSlot.CHEST, 0xF000F0, wearer);
        ArmorRenderer.get(legs.getItem()).render(new PoseStack(), submits.collector, legs, new HumanoidRenderState(),
                EquipmentSlot.LEGS, 0xF000F0, wearer);
        // The order shows the chestplate drawn with layer 1 and the leggings with layer 2, each as
        // a cutout, no-cull armour type.
        assertEquals(List.of(
                RenderTypes.armorCutoutNoCull(Identifier.parse("iceandfire_fabric:textures/models/armor/armor_silver_metal_layer_1.png")),
                RenderTypes.armorCutoutNoCull(Identifier.parse("iceandfire_fabric:textures/models/armor/armor_silver_metal_layer_2.png"))),
                submits.types);
        // Actual draw calls were submitted as well, not just render types.
        assertFalse(submits.calls.isEmpty());
    }
}
