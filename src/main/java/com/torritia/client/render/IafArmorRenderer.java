/*
 * Registers Fabric armor renderers for the iceandfire armor items and draws them on the wearer. At
 * init, every registered item is matched against the armor item classes. Each match gets a
 * renderer holding a mesh function and two texture paths, and the four per-slot models for that
 * mesh function are baked once into a shared static cache. When a piece is drawn, its slot picks
 * one of those models and either the legs texture or the main one. The wearer's posed model is
 * copied onto that model before it is submitted, using a glint render type when the stack has
 * foil.
 */
package com.torritia.client.render;

import com.torritia.client.model.armor.IafArmorMeshes;
import com.torritia.entity.DragonType;
import com.torritia.item.ItemDeathwormArmor;
import com.torritia.item.ItemDragonsteelArmor;
import com.torritia.item.ItemScaleArmor;
import com.torritia.item.ItemSeaSerpentArmor;
import com.torritia.item.ItemSilverArmor;
import com.torritia.item.ItemTrollArmor;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Fabric armor renderer for an iceandfire armor item: builds (and caches per mesh) one armor model
 * per slot and submits it through the transform-copying path, so it follows the wearer's pose.
 *
 * <p>Each slot's model shows only the parts for that slot: head and hat for HEAD, body and arms for
 * CHEST, body and legs for LEGS, legs for FEET.</p>
 */
public final class IafArmorRenderer implements ArmorRenderer {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Baked model arrays keyed by the mesh function object; renderers whose functions are equal as
     * map keys reuse one array, otherwise each bakes its own.
     */
    private static final Map<Function<CubeDeformation, MeshDefinition>, HumanoidModel<HumanoidRenderState>[]> MODELS = new HashMap<>();

    /**
     * Four models in SLOTS order, taken from the cache, so their visibility flags must not be
     * changed per renderer.
     */
    private final HumanoidModel<HumanoidRenderState>[] models;
    private final Identifier texture;
    private final Identifier legsTexture;

    private IafArmorRenderer(Function<CubeDeformation, MeshDefinition> mesh, String texture, String legsTexture) {
        this.models = MODELS.computeIfAbsent(mesh, IafArmorRenderer::bake);
        // Textures resolve under the iceandfire_fabric armor folder; for example silver gives
        // iceandfire_fabric:textures/models/armor/armor_silver_metal_layer_1.png.
        this.texture = Identifier.parse("iceandfire_fabric:textures/models/armor/" + texture + ".png");
        this.legsTexture = Identifier.parse("iceandfire_fabric:textures/models/armor/" + legsTexture + ".png");
    }

    private static HumanoidModel<HumanoidRenderState>[] bake(Function<CubeDeformation, MeshDefinition> mesh) {
        @SuppressWarnings("unchecked")
        HumanoidModel<HumanoidRenderState>[] models = new HumanoidModel[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            EquipmentSlot slot = SLOTS[i];
            // LEGS and HEAD bake with 0.5 inflation and CHEST and FEET with 1.0, so the legs layer
            // sits closer to the body than the chest layer that overlaps it.
            boolean inner = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.HEAD;
            // Each slot applies the mesh function again and bakes at a 64x64 texture size, so the
            // four models share no parts and hiding parts in one leaves the others intact.
            HumanoidModel<HumanoidRenderState> model = new HumanoidModel<>(
                    mesh.apply(new CubeDeformation(inner ? 0.5F : 1.0F)).getRoot().bake(64, 64));
            model.head.visible = slot == EquipmentSlot.HEAD;
            model.hat.visible = slot == EquipmentSlot.HEAD;
            model.body.visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
            model.rightArm.visible = slot == EquipmentSlot.CHEST;
            model.leftArm.visible = slot == EquipmentSlot.CHEST;
            model.rightLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
            model.leftLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
            models[i] = model;
        }
        return models;
    }

    public static void init() {
        // Only items already in the registry when this runs get a renderer, so it must be called
        // after item registration.
        for (Item item : BuiltInRegistries.ITEM) {
            IafArmorRenderer renderer = forItem(item);
            if (renderer != null) {
                ArmorRenderer.register(renderer, new ItemLike[]{item});
            }
        }
    }

    private static IafArmorRenderer forItem(Item item) {
        // Path of the item's registry id; the dragonsteel and deathworm branches pick their
        // variant by substring in it.
        String id = BuiltInRegistries.ITEM.getKey(item).getPath();
        if (item instanceof ItemScaleArmor scale) {
            DragonType type = scale.eggType.dragonType;
            // Ice and lightning get their own scale meshes; any other dragon type falls back to
            // the fire mesh.
            Function<CubeDeformation, MeshDefinition> mesh = type == DragonType.ICE ? IafArmorMeshes::iceScale
                    : type == DragonType.LIGHTNING ? IafArmorMeshes::lightningScale : IafArmorMeshes::fireScale;
            String name = scale.armor_type.name();
            return new IafArmorRenderer(mesh, name, name + "_legs");
        } else if (item instanceof ItemDragonsteelArmor) {
            // The checks run in order, so an id containing both ice and lightning counts as ice,
            // and one with neither counts as fire.
            String kind = id.contains("ice") ? "ice" : id.contains("lightning") ? "lightning" : "fire";
            Function<CubeDeformation, MeshDefinition> mesh = kind.equals("ice") ? IafArmorMeshes::iceSteel
                    : kind.equals("lightning") ? IafArmorMeshes::lightningSteel : IafArmorMeshes::fireSteel;
            return new IafArmorRenderer(mesh, "armor_dragonsteel_" + kind, "armor_dragonsteel_" + kind + "_legs");
        } else if (item instanceof ItemTrollArmor troll) {
            String name = "armor_troll_" + troll.troll.name().toLowerCase(Locale.ROOT);
            return new IafArmorRenderer(IafArmorMeshes::troll, name, name + "_legs");
        } else if (item instanceof ItemDeathwormArmor) {
            // For example, an id containing red gives armor_deathworm_red and
            // armor_deathworm_red_legs; with no red or white match the variant is yellow.
            String name = "armor_deathworm_" + (id.contains("red") ? "red" : id.contains("white") ? "white" : "yellow");
            return new IafArmorRenderer(IafArmorMeshes::deathworm, name, name + "_legs");
        } else if (item instanceof ItemSeaSerpentArmor serpent) {
            String name = "armor_tide_" + serpent.armor_type.resourceName;
            return new IafArmorRenderer(IafArmorMeshes::seaSerpent, name, name + "_legs");
        } else if (item instanceof ItemSilverArmor) {
            return new IafArmorRenderer(IafArmorMeshes::silver, "armor_silver_metal_layer_1", "armor_silver_metal_layer_2");
        }
        // Any other item gets no renderer, and init skips it.
        return null;
    }

    @Override
    public void render(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, HumanoidRenderState state,
                       EquipmentSlot slot, int light, HumanoidModel<HumanoidRenderState> contextModel) {
        // Indices follow the SLOTS order; FEET and any slot outside the four armor slots fall to
        // index 3.
        HumanoidModel<HumanoidRenderState> model = models[switch (slot) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            default -> 3;
        }];
        // Only LEGS uses the second texture; for example, LEGS picks index 2, the body-and-legs
        // model baked at 0.5 inflation, drawn with legsTexture.
        Identifier tex = slot == EquipmentSlot.LEGS ? legsTexture : texture;
        // copy the context model's animated transforms onto our part model, then submit it
        ArmorRenderer.submitTransformCopyingModel(contextModel, state, model, state, false,
                collector, poseStack,
                stack.hasFoil() ? RenderTypes.armorCutoutNoCullGlint(tex) : RenderTypes.armorCutoutNoCull(tex),
                light, OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}
