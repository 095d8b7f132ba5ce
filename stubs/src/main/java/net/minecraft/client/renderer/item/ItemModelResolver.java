// Stand-in for Minecraft's ItemModelResolver (host API, plain; not the real game).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Fills an item render state with the model of a stack in a display context. */
public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        updateForTopItem(state, stack, context, entity.level(), entity, entity.getId());
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level,
            ItemOwner owner, int seed) {
        state.clear();
        state.stack = stack;
        state.displayContext = context;
    }
}
