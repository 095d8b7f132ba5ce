// Stand-in for Minecraft's Item (host API, plain; not the real game).
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** The item of each block that has one; filled as block items are made. */
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> BY_BLOCK = new java.util.HashMap<>();

    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** Armour is worn in its slot, swapped with what was there (which goes to the hand), as the game's equippable items are. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (properties.armorType == null) return InteractionResult.PASS;
        EquipmentSlot slot = armorSlot();
        ItemStack stack = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
        player.setItemSlot(slot, stack.copyWithCount(1));
        player.setItemInHand(hand, worn.isEmpty() ? stack.copyWithCount(stack.getCount() - 1) : worn.copy());
        return InteractionResult.SUCCESS;
    }

    private EquipmentSlot armorSlot() {
        return switch (properties.armorType) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
            case BODY -> EquipmentSlot.BODY;
        };
    }

    /** The item's translated name: {@code item.<namespace>.<path>} ({@code block.} for a block's item). */
    public Component getName(ItemStack stack) {
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
        String kind = this instanceof BlockItem ? "block" : "item";
        return Component.translatable(id == null ? kind : kind + "." + id.getNamespace() + "." + id.getPath());
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    /** After a hit that landed; the stand-in keeps no durability, so nothing wears. */
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    /**
     * The attribute modifiers the item gives in the slot: a tool's attack damage in the main hand, as
     * the tool properties set it; armour's defense, toughness and knockback resistance (when it has
     * any) in its own slot, as its material sets them, under {@code armor.<piece>}.
     */
    void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
            net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (slot == EquipmentSlot.MAINHAND && properties.toolMaterial != null) {
            action.accept(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    BASE_ATTACK_DAMAGE_ID, properties.attackDamage, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
        if (properties.armorType != null && slot == armorSlot()) {
            Identifier id = Identifier.withDefaultNamespace("armor." + properties.armorType.name().toLowerCase(java.util.Locale.ROOT));
            ArmorMaterial material = properties.armorMaterial;
            action.accept(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(properties.armorType, 0), AttributeModifier.Operation.ADD_VALUE));
            action.accept(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(), AttributeModifier.Operation.ADD_VALUE));
            if (material.knockbackResistance() > 0.0F) {
                action.accept(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /** The stack size the item's properties set. */
    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public static final net.minecraft.resources.Identifier BASE_ATTACK_DAMAGE_ID = net.minecraft.resources.Identifier.withDefaultNamespace("base_attack_damage");

    /** A digging tool gets the drops of the blocks it is made for, unless its material is too weak for them. */
    public boolean isCorrectToolForDrops(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return properties.mineable != null && state.is(properties.mineable) && !state.is(properties.toolMaterial.incorrectBlocksForDrops());
    }

    /** How many ticks the item is used before it finishes (a drink, ...); 0 for items not used over time. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /** The use ran its full time: what the hand holds afterwards. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
    }

    /** Settings kept as plain fields: id, stack size, durability, tool and armour stats. */
    public static class Properties {
        @Nullable ResourceKey<Item> id;
        int maxStackSize = 64;
        int maxDamage;
        @Nullable ToolMaterial toolMaterial;
        /** The blocks a digging tool is made for (pickaxe, axe). */
        net.minecraft.tags.@Nullable TagKey<net.minecraft.world.level.block.Block> mineable;
        float attackDamage;
        float attackSpeed;
        @Nullable ArmorMaterial armorMaterial;
        @Nullable ArmorType armorType;

        public Properties setId(@Nullable ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** Names the item after its block ({@code block.<ns>.<path>}). */
        public Properties useBlockDescriptionPrefix() {
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            mineable = net.minecraft.tags.BlockTags.MINEABLE_WITH_PICKAXE;
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            mineable = net.minecraft.tags.BlockTags.MINEABLE_WITH_AXE;
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        /** Damage and speed are stored as given; the material's bonus is added on top as in the game. */
        private Properties tool(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.toolMaterial = material;
            this.attackDamage = attackDamage + material.attackDamageBonus();
            this.attackSpeed = attackSpeed;
            return durability(material.durability());
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            this.armorMaterial = material;
            this.armorType = type;
            return durability(material.durability());
        }
    }
}
