// Stand-in for Fabric API's ArmorRenderer (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Draws worn armor of the items it is registered for, in place of the game's armor layer. */
@FunctionalInterface
public interface ArmorRenderer {
    Map<Item, ArmorRenderer> RENDERERS = new HashMap<>();

    static void register(ArmorRenderer renderer, ItemLike... items) {
        for (ItemLike item : items) {
            if (RENDERERS.putIfAbsent(item.asItem(), renderer) != null) {
                throw new IllegalArgumentException("Item " + item.asItem() + " already has an armor renderer");
            }
        }
    }

    /** The renderer registered for the item, or null. */
    static ArmorRenderer get(Item item) {
        return RENDERERS.get(item);
    }

    /**
     * Submits the armor model posed like the wearer's model: each humanoid part copies the
     * wearer's part, and with setAngles the armor model is also posed from the state.
     */
    static <S, T> void submitTransformCopyingModel(Model<S> contextModel, S contextState, Model<T> model, T state,
            boolean setAngles, OrderedSubmitNodeCollector collector, PoseStack poseStack, RenderType renderType,
            int light, int overlay, int outlineColor) {
        if (contextModel instanceof HumanoidModel<?> from && model instanceof HumanoidModel<?> to) {
            to.head.copyFrom(from.head);
            to.hat.copyFrom(from.hat);
            to.body.copyFrom(from.body);
            to.rightArm.copyFrom(from.rightArm);
            to.leftArm.copyFrom(from.leftArm);
            to.rightLeg.copyFrom(from.rightLeg);
            to.leftLeg.copyFrom(from.leftLeg);
        }
        if (setAngles) model.setupAnim(state);
        collector.submitModel(model, state, poseStack, renderType, light, overlay, -1, null, outlineColor, null);
    }

    void render(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, HumanoidRenderState state,
            EquipmentSlot slot, int light, HumanoidModel<HumanoidRenderState> contextModel);
}
