package com.torritia.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Generic armor item with an {@link IafArmorMaterial} and a worn-tick hook.
 */
public class IafArmorItem extends Item {

    protected final IafArmorMaterial material;
    protected final EquipmentSlot slot;
    protected final ArmorType type;

    public IafArmorItem(IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        // The slot is converted to an armor type; any non-armor slot becomes BODY.
        super(properties.humanoidArmor(material.material, IafArmorMaterial.typeOf(slot)));
        this.material = material;
        this.slot = slot;
        this.type = IafArmorMaterial.typeOf(slot);
    }

    public IafArmorMaterial getMaterial() {
        return material;
    }

    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }

    public ArmorType getType() {
        return type;
    }

    /**
     * Calls {@link #onArmorTick} every tick this stack is worn by a player in the
     * matching slot.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // The hook fires only when the stack is equipped in exactly this item's slot and the
        // wearer is a player. Other entities wearing it get no hook.
        if (slot == this.slot && entity instanceof Player player) {
            this.onArmorTick(stack, level, player);
        }
    }

    /** Override to act on a player while this armor piece is worn. */
    public void onArmorTick(ItemStack stack, Level world, Player player) {
        // The base implementation does nothing.
    }
}
