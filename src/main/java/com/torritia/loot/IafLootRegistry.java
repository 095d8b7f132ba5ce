/*
 * Registers two loot function codecs in the built-in loot function type registry under mod-scoped
 * ids so loot tables can refer to them by name.
 */
package com.torritia.loot;

import com.torritia.IafMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * 战利品函数注册。
 */
public class IafLootRegistry {
    public static void init() {
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, IafMod.id("customize_to_dragon"),
                CustomizeToDragon.MAP_CODEC);
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, IafMod.id("customize_to_sea_serpent"),
                CustomizeToSeaSerpent.MAP_CODEC);
    }
}
