package com.torritia.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * General tool item with an {@link IafToolMaterial}. One parameterized item covers
 * swords, pickaxes, axes, shovels and hoes; the dragonsteel effects are applied via
 * {@link DragonSteelOverrides}.
 */
public class IafToolItem extends Item {

    /** The damage/speed profile baked into the item's components. */
    public enum Kind {
        /**
         * Base damage and speed modifiers passed to the vanilla tool property builders.
         */
        SWORD(3.0f, -2.4f),
        PICKAXE(1.0f, -2.8f),
        AXE(5.0f, -3.0f),
        SHOVEL(1.5f, -3.0f),
        HOE(0.0f, -3.0f);

        final float damage, speed;

        Kind(float damage, float speed) {
            this.damage = damage;
            this.speed = speed;
        }
    }

    protected final IafToolMaterial tier;
    protected final Kind kind;
    // NaN unless set via the (tier, damage, speed, props) ctor
    private float customDamage = Float.NaN;

    public IafToolItem(IafToolMaterial tier, Kind kind) {
        this(tier, kind, IafItemRegistry.props());
    }

    public IafToolItem(IafToolMaterial tier, Kind kind, Properties properties) {
        super(apply(properties, tier, kind));
        this.tier = tier;
        this.kind = kind;
    }

    /**
     * Sword-like tool with custom attack damage and speed.
     */
    public IafToolItem(IafToolMaterial tier, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.sword(tier.material, attackDamage, attackSpeed));
        this.tier = tier;
        this.kind = Kind.SWORD;
        // This constructor always acts as a sword, and the custom damage replaces the Kind damage
        // in getAttackDamage.
        this.customDamage = attackDamage;
    }

    private static Properties apply(Properties properties, IafToolMaterial tier, Kind kind) {
        return switch (kind) {
            case SWORD -> properties.sword(tier.material, kind.damage, kind.speed);
            case PICKAXE -> properties.pickaxe(tier.material, kind.damage, kind.speed);
            case AXE -> properties.axe(tier.material, kind.damage, kind.speed);
            case SHOVEL -> properties.shovel(tier.material, kind.damage, kind.speed);
            // Hoe damage is the negated material bonus. Speed is min(0, -3 + tierSpeed / 3): tier
            // speed 6 gives -1, and tier speed 12 would give 1, which is clamped to 0.
            case HOE -> properties.hoe(tier.material, -tier.getAttackDamageBonus(),
                    Math.min(0F, kind.speed + tier.getSpeed() / 3F));
        };
    }

    public IafToolMaterial getTier() {
        return tier;
    }

    public float getAttackDamage() {
        // For example, a sword with a material bonus of 2 gives 3.0 + 2 = 5.0.
        return (Float.isNaN(customDamage) ? kind.damage : customDamage) + tier.getAttackDamageBonus();
    }

    /** Applies the dragonsteel effect hooks, then the vanilla behaviour. */
    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The dragonsteel overrides run before the vanilla handling and receive the computed
        // damage.
        DragonSteelOverrides.hurtEnemy(tier, getAttackDamage(), target, attacker);
        super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag flag) {
        // The tooltip lines come only from the dragonsteel overrides.
        DragonSteelOverrides.appendHoverText(tier, tooltip);
    }

    /** Whether the item is a tool at all (component presence). */
    public static boolean isTool(ItemStack stack) {
        // True for any item carrying the TOOL component, not only IafToolItem.
        return stack.has(DataComponents.TOOL);
    }
}
