// Stand-in for Minecraft's BrewingStandBlockEntity (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Three bottles (slots 0-2), the ingredient (3) and blaze powder as fuel (4). A blaze powder gives
 * 20 brews; a brew takes 400 ticks, and is given up when the ingredient is taken or changed.
 */
public class BrewingStandBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(5, ItemStack.EMPTY));
    private int brewTime;
    private int fuel;
    private Item ingredient;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    /**
     * Unlike the game, this stub never marks the stand changed when fuel, brew time or ingredient
     * change, and never updates the block's bottle state.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack fuelStack = stand.items.get(4);
        if (stand.fuel <= 0 && fuelStack.is(Items.BLAZE_POWDER)) {
            stand.fuel = 20;
            fuelStack.shrink(1);
        }
        boolean brewable = isBrewable(level.potionBrewing(), stand.items);
        ItemStack ingredientStack = stand.items.get(3);
        if (stand.brewTime > 0) {
            stand.brewTime--;
            if (stand.brewTime == 0 && brewable) {
                for (int i = 0; i < 3; i++) stand.items.set(i, level.potionBrewing().mix(ingredientStack, stand.items.get(i)));
                // Unlike the game, the ingredient's crafting remainder is not put back or dropped
                // here, and no brewing sound event is sent.
                ingredientStack.shrink(1);
            } else if (!brewable || !ingredientStack.is(stand.ingredient)) {
                stand.brewTime = 0;
            }
        } else if (brewable && stand.fuel > 0) {
            stand.fuel--;
            stand.brewTime = 400;
            stand.ingredient = ingredientStack.getItem();
        }
    }

    /** An ingredient of some mix, and a bottle it brews into another potion. */
    private static boolean isBrewable(PotionBrewing brewing, List<ItemStack> items) {
        ItemStack ingredient = items.get(3);
        if (ingredient.isEmpty() || !brewing.isIngredient(ingredient)) return false;
        for (int i = 0; i < 3; i++) {
            if (!items.get(i).isEmpty() && brewing.hasMix(items.get(i), ingredient)) return true;
        }
        return false;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.brewing");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new BrewingStandMenu(containerId, inventory, this);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
