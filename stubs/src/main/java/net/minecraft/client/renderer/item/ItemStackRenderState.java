// Stand-in for Minecraft's ItemStackRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** The item to draw, as the model resolver last filled it in. */
public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public enum FoilType {
        NONE, STANDARD, SPECIAL
    }

    /** Submits the item's model; the stand-in draws nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
    }
}
