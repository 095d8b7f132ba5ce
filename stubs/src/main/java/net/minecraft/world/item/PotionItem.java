// Stand-in for Minecraft's PotionItem (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** A potion is drunk over 32 ticks; then its effects apply and the bottle is left. */
public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Named after its potion: {@code item.minecraft.potion.effect.<potion name>}. */
    @Override
    public net.minecraft.network.chat.Component getName(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents == null || contents.potion().isEmpty() ? super.getName(stack)
                : net.minecraft.network.chat.Component.translatable("item.minecraft.potion.effect." + contents.potion().get().value().name());
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents != null && !level.isClientSide()) {
            for (MobEffectInstance effect : contents.getAllEffects()) entity.addEffect(effect, entity);
        }
        // Only effects, count and bottle are handled here; this stub awards no use statistic or
        // consume trigger, unlike the game, which records each drink for a player.
        stack.consume(1, entity);
        if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
        if (entity instanceof Player player) player.getInventory().placeItemBackInInventory(new ItemStack(Items.GLASS_BOTTLE), null);
        return stack;
    }
}
