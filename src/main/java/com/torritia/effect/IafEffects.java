/*
 * Registers two custom mob effects and two Frost Ward potions in the built-in registries as static
 * fields. It also offers a check for whether an entity has Frost Ward. Calling the empty init
 * method loads the class, which runs the registrations in field order; the potions refer to
 * FROST_WARD, so it must stay above them.
 */
package com.torritia.effect;

import com.torritia.IafMod;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.Potion;

/**
 * Custom mob effects (Frost Ward, Frost Wound) and the Frost Ward potions.
 */
public final class IafEffects {
	public static final Holder<MobEffect> FROST_WARD = Registry.registerForHolder(
			BuiltInRegistries.MOB_EFFECT, IafMod.id("frost_ward"), new FrostWard());
	public static final Holder<MobEffect> FROST_WOUND = Registry.registerForHolder(
			BuiltInRegistries.MOB_EFFECT, IafMod.id("frost_wound"), new FrostWound());

	/**
	 * Durations are in ticks: 400 is 20 seconds and 1200 is 60 seconds at 20 ticks per second. The
	 * long variant reuses the frost_ward potion name.
	 */
	public static final Holder<Potion> FROST_WARD_POTION = Registry.registerForHolder(BuiltInRegistries.POTION, IafMod.id("frost_ward"), new Potion("frost_ward", new MobEffectInstance(FROST_WARD, 400)));
	public static final Holder<Potion> LONG_FROST_WARD_POTION = Registry.registerForHolder(BuiltInRegistries.POTION, IafMod.id("long_frost_ward"), new Potion("frost_ward", new MobEffectInstance(FROST_WARD, 1200)));

	public static final float WARDED_BREATH = 0.6F;

	private static final class FrostWard extends MobEffect {
		FrostWard() {
			super(MobEffectCategory.BENEFICIAL, 0x8FD8FF);
		}
	}

	private static final class FrostWound extends MobEffect {
		FrostWound() {
			super(MobEffectCategory.HARMFUL, 0x3E7FB8);
		}
	}

	public static boolean warded(LivingEntity entity) {
		return entity.hasEffect(FROST_WARD);
	}

	public static void init() {
	}

	private IafEffects() {
	}
}
