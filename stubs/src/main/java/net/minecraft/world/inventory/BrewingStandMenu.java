// Stand-in for Minecraft's BrewingStandMenu (host API, plain; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;

/**
 * The stand's three bottle slots (one bottle each), its ingredient slot (an ingredient of the
 * brewing list) and fuel slot (blaze powder), then the player's inventory (5-31) and hotbar (32-40).
 */
public class BrewingStandMenu extends AbstractContainerMenu {
    public BrewingStandMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(5));
    }

    public BrewingStandMenu(int containerId, Inventory inventory, Container stand) {
        super(MenuType.BREWING_STAND, containerId);
        int[][] at = {{56, 51}, {79, 58}, {102, 51}};
        for (int i = 0; i < 3; i++) {
            addSlot(new Slot(stand, i, at[i][0], at[i][1]) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.getItem() instanceof PotionItem || stack.is(Items.GLASS_BOTTLE);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        addSlot(new Slot(stand, 3, 79, 17) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return inventory.player.level().potionBrewing().isIngredient(stack);
            }
        });
        addSlot(new Slot(stand, 4, 17, 17) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.BLAZE_POWDER);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    /** From the stand to the inventory; from the inventory to the fuel, ingredient or bottle slot that takes it, else between inventory and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack clicked = stack.copy();
        boolean moved;
        if (index < 5) moved = moveItemStackTo(stack, 5, 41, true);
        else if (slots.get(4).mayPlace(stack)) moved = moveItemStackTo(stack, 4, 5, false);
        else if (slots.get(3).mayPlace(stack)) moved = moveItemStackTo(stack, 3, 4, false);
        else if (slots.get(0).mayPlace(stack)) moved = moveItemStackTo(stack, 0, 3, false);
        else moved = index < 32 ? moveItemStackTo(stack, 32, 41, false) : moveItemStackTo(stack, 5, 32, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, clicked);
        return clicked;
    }
}
