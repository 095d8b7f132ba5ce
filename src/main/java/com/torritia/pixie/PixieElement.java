package com.torritia.pixie;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** the five pixie elements, one per pixie colour, each with a mob effect and attribute bonuses. */
public enum PixieElement {

    /**
     * Colour index picks the constant by ordinal, so reordering these changes which colour grants
     * which element.
     */
    STRENGTH(MobEffects.STRENGTH,
            new Bonus(Attributes.ATTACK_DAMAGE, 6, 9, AttributeModifier.Operation.ADD_VALUE)),
    JUMP(MobEffects.JUMP_BOOST,
            new Bonus(Attributes.JUMP_STRENGTH, 0.20, 0.30, AttributeModifier.Operation.ADD_VALUE),
            new Bonus(Attributes.SAFE_FALL_DISTANCE, 2, 4, AttributeModifier.Operation.ADD_VALUE)),
    SPEED(MobEffects.SPEED,
            new Bonus(Attributes.MOVEMENT_SPEED, 0.40, 0.50, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)),
    LUCK(MobEffects.LUCK,
            new Bonus(Attributes.LUCK, 2, 4, AttributeModifier.Operation.ADD_VALUE)),
    HASTE(MobEffects.HASTE,
            new Bonus(Attributes.BLOCK_BREAK_SPEED, 0.40, 0.60, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
            new Bonus(Attributes.ATTACK_SPEED, 0.20, 0.30, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));

    public final Holder<MobEffect> effect;
    public final Bonus[] bonuses;

    PixieElement(Holder<MobEffect> effect, Bonus... bonuses) {
        this.effect = effect;
        this.bonuses = bonuses;
    }

    public static PixieElement of(int color) {
        // floorMod keeps any colour in range, so -1 maps to HASTE.
        return values()[Math.floorMod(color, values().length)];
    }

    /** A fixed attribute grant at bond level four and above (zero before). */
    public record Bonus(Holder<Attribute> attribute, double atFour, double atFive, AttributeModifier.Operation operation) {
        public double at(int level) {
            // Levels 1 to 3 grant nothing. Their help comes from the effect instead.
            return level >= 5 ? atFive : level == 4 ? atFour : 0;
        }
    }

    /** The effect amplifier for a bond level: 0 up to level two, 1 at three, -1 (no effect) from four on. */
    public static int amplifier(int level) {
        return level <= 2 ? 0 : level == 3 ? 1 : -1;
    }
}
