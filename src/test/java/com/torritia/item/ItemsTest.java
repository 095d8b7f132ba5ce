package com.torritia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.boss.BossCold;
import com.torritia.effect.IafEffects;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.loot.CustomizeToDragon;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J58, J59: Frost Ward, the dragonsteel blade's hit and the dragon loot function. */
class ItemsTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        level = Worlds.server(Level.OVERWORLD).overworld();
        player = Worlds.player(level, 0.5, 64, 0.5);
    }

    private EntityDragonBase dragon(net.minecraft.world.entity.EntityType<? extends EntityDragonBase> type) {
        EntityDragonBase dragon = type.create(level, EntitySpawnReason.COMMAND);
        dragon.snapTo(2.5, 64, 0.5, 0, 0);
        level.addFreshEntity(dragon);
        return dragon;
    }

    @Test
    void frostWardCutsBlackFrostBreathToSixtyPercent() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.ICE_DRAGON);
        assertEquals(10.0F, BossCold.breathDamage(player, dragon, 10.0F));
        player.addEffect(new MobEffectInstance(IafEffects.FROST_WARD, 400));
        assertEquals(6.0F, BossCold.breathDamage(player, dragon, 10.0F), 1e-5);
    }

    @Test
    void iceDragonsteelSwordFreezesAndStrikesAFireDragonAgain() {
        IafToolItem sword = (IafToolItem) BuiltInRegistries.ITEM.getValue(IafMod.id(IafToolMaterial.DRAGONSTEEL_ICE.name + "_sword"));
        EntityDragonBase fire = new EntityFireDragon(IafEntityRegistry.FIRE_DRAGON, level);
        fire.snapTo(2.5, 64, 0.5, 0, 0);
        level.addFreshEntity(fire);
        float health = fire.getHealth();
        sword.hurtEnemy(new ItemStack(sword), fire, player);
        assertTrue(FrozenProperties.isFrozen(fire));
        assertEquals(health - sword.getAttackDamage(), fire.getHealth(), 1e-3);
    }

    @Test
    void dragonLootTakesTheElementAndColourOfTheDragon() {
        assertNotNull(BuiltInRegistries.LOOT_FUNCTION_TYPE.getValue(IafMod.id("customize_to_dragon")));
        EntityDragonBase ice = dragon(IafEntityRegistry.ICE_DRAGON);
        ice.setVariant(2);
        LootContext context = new LootContext(Map.of(LootContextParams.THIS_ENTITY, ice));
        assertTrue(CustomizeToDragon.INSTANCE.apply(new ItemStack(IafItemRegistry.FIRE_DRAGON_BLOOD), context).is(IafItemRegistry.ICE_DRAGON_BLOOD));
        String scales = BuiltInRegistries.ITEM.getKey(CustomizeToDragon.INSTANCE.apply(
                new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("dragonscales_red"))), context).getItem()).getPath();
        assertEquals("dragonscales_" + ItemDragonEgg.EggType.values()[4 + 2].id(), scales);
    }
}
