/*
 * Runs the mod's item features inside a booted mod and a live overworld server, with one player at
 * (0.5, 64, 0.5). It covers the Frost Ward effect softening ice breath, the ice dragonsteel sword
 * on a fire dragon, a brewing stand restarting a brew whose ingredient was taken out, drinking the
 * Frost Ward potion, wearing armour, the dragon and sea serpent loot, and the dragon horn. The mod
 * boots once for the class, and the level and player are fetched again before each test. Most
 * creatures are put two blocks east of the player through the dragon helper.
 */
package com.torritia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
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
import com.torritia.entity.EntitySeaSerpent;
import com.torritia.item.ItemSeaSerpentArmor.SerpentColor;
import com.torritia.util.EntityNbt;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Frost Ward brewed (a brew given up) and drunk, the dragonsteel blade's hit, armour worn and the dragon and sea serpent loot functions. */
class ItemsTest {
    private ServerLevel level;
    private ServerPlayer player;

    /**
     * Runs once for the class, before any test reads the mod's items, entities, effects or loot
     * function types from the registries.
     */
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        // Run before every test, so each test starts from a player newly placed at (0.5, 64, 0.5).
        level = Worlds.server(Level.OVERWORLD).overworld();
        player = Worlds.player(level, 0.5, 64, 0.5);
    }

    /**
     * Creates the dragon with the command spawn reason, puts it at (2.5, 64, 0.5), two blocks east
     * of the player, and adds it to the level so it is in the world when the test acts on it.
     */
    private EntityDragonBase dragon(net.minecraft.world.entity.EntityType<? extends EntityDragonBase> type) {
        EntityDragonBase dragon = type.create(level, EntitySpawnReason.COMMAND);
        dragon.snapTo(2.5, 64, 0.5, 0, 0);
        level.addFreshEntity(dragon);
        return dragon;
    }

    @Test
    void frostWardCutsBlackFrostBreathToSixtyPercent() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.ICE_DRAGON);
        // Without the ward the breath passes at full strength: 10 in, 10 out.
        assertEquals(10.0F, BossCold.breathDamage(player, dragon, 10.0F));
        player.addEffect(new MobEffectInstance(IafEffects.FROST_WARD, 400));
        // With the ward on for 400 ticks the same 10 comes out as 6, that is 10 × 0.6; the
        // tolerance absorbs float rounding of the multiplier.
        assertEquals(6.0F, BossCold.breathDamage(player, dragon, 10.0F), 1e-5);
    }

    @Test
    void iceDragonsteelSwordFreezesAndStrikesAFireDragonAgain() {
        IafToolItem sword = (IafToolItem) BuiltInRegistries.ITEM.getValue(IafMod.id(IafToolMaterial.DRAGONSTEEL_ICE.name + "_sword"));
        EntityDragonBase fire = new EntityFireDragon(IafEntityRegistry.FIRE_DRAGON, level);
        fire.snapTo(2.5, 64, 0.5, 0, 0);
        level.addFreshEntity(fire);
        // Zero armour and a 100-health pool keep the loss equal to the raw damage and keep the
        // dragon alive through both strikes, so the sum below can be compared exactly.
        fire.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        fire.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        fire.setHealth(100.0F);
        float health = fire.getHealth();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(sword));
        // A player attack with the sword in the main hand; this one hit both freezes the dragon
        // and brings the extra strike counted below.
        player.attack(fire);
        assertTrue(FrozenProperties.isFrozen(fire));
        // the player's own point of damage and the blade's, then the blade's again against fire
        assertEquals(health - 1.0F - 2.0F * sword.getAttackDamage(), fire.getHealth(), 1e-3);
    }

    @Test
    void aBrewGivenUpWhenItsIngredientIsTakenTakesItsWholeTimeAgainOnTheSamePowder() {
        BlockPos pos = new BlockPos(2, 64, 0);
        // Flag 3 places the block with a neighbour update and sends the change to clients.
        level.setBlock(pos, Blocks.BREWING_STAND.defaultBlockState(), 3);
        // Using the stand with an empty hand opens its menu, which is then player.containerMenu
        // for the clicks below.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        ItemStack awkward = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("potion")));
        awkward.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.AWKWARD));
        player.getInventory().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        player.getInventory().setItem(1, new ItemStack(IafItemRegistry.ICE_DRAGON_BLOOD));
        player.getInventory().setItem(2, awkward);
        AbstractContainerMenu stand = player.containerMenu;
        // Menu slots 32 to 34 are hotbar slots 0 to 2, after the stand's five slots and the 27
        // main inventory slots. Shift-clicking them sends the powder to the fuel slot, the blood
        // to the ingredient slot and the awkward potion to bottle slot 0.
        for (int slot : new int[] {32, 33, 34}) stand.clicked(slot, 0, ClickType.QUICK_MOVE, player);
        // 300 ticks is short of a full brew, so the potion is still awkward when the ingredient is
        // taken out.
        for (int i = 0; i < 300; i++) level.getServer().tickServer();
        // Shift-clicking the ingredient slot moves the blood back into the player's inventory,
        // which ends the brew in progress.
        stand.clicked(3, 0, ClickType.QUICK_MOVE, player);
        level.getServer().tickServer();
        // Menu slot 40 is the last hotbar slot, where the blood landed; shift-clicking it puts the
        // blood back in the ingredient slot.
        stand.clicked(40, 0, ClickType.QUICK_MOVE, player);
        // 400 ticks after the blood goes back the potion is still awkward, and one tick later it
        // is Frost Ward. The timer began again at the full brew time and did not keep the 300
        // ticks already spent.
        for (int i = 0; i < 400; i++) level.getServer().tickServer();
        assertSame(Potions.AWKWARD, stand.getSlot(0).getItem().get(DataComponents.POTION_CONTENTS).potion().get());
        level.getServer().tickServer();
        assertSame(IafEffects.FROST_WARD_POTION, stand.getSlot(0).getItem().get(DataComponents.POTION_CONTENTS).potion().get());
        // The fuel slot stays empty: the one powder went into the stand's fuel, and the restarted
        // brew ran without taking more.
        assertTrue(stand.getSlot(4).getItem().isEmpty());
    }

    @Test
    void frostWardIsDrunkOverItsUseTime() {
        ItemStack potion = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("potion")));
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(IafEffects.FROST_WARD_POTION));
        player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        // Starting to use the potion only begins drinking; the effect is applied when the use time
        // runs out.
        potion.getItem().use(level, player, InteractionHand.MAIN_HAND);
        // After 31 server ticks the player is still unwarded. The 32nd tick finishes drinking and
        // applies the effect with its full 400-tick duration, not yet counted down.
        for (int i = 0; i < 31; i++) level.getServer().tickServer();
        assertFalse(IafEffects.warded(player));
        level.getServer().tickServer();
        assertTrue(IafEffects.warded(player));
        assertEquals(400, player.getEffect(IafEffects.FROST_WARD).getDuration());
    }

    @Test
    void armourInHandIsWornWhenUsedAndTakesItsShareOfAHit() {
        Item chest = BuiltInRegistries.ITEM.getValue(IafMod.id(IafToolMaterial.DRAGONSTEEL_ICE.name + "_chestplate"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(chest));
        // Using armour held in the main hand moves it to the chest slot and leaves the hand empty.
        chest.use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(chest));
        assertTrue(player.getMainHandItem().isEmpty());
        // The zombie is never added to the level; it only gives the damage source an attacker.
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        player.hurtServer(level, level.damageSources().mobAttack(zombie), 5.0F);
        // defense 9 and toughness 6: (9 - 5 / (2 + 6 / 4)) / 25 of the hit is taken off
        assertEquals(20.0F - 5.0F * (1.0F - (9.0F - 5.0F / 3.5F) / 25.0F), player.getHealth(), 1e-4);
        // magic is in #bypasses_armor
        player.setHealth(20.0F);
        player.hurtServer(level, level.damageSources().magic(), 5.0F);
        // Armour absorbs nothing here: the full 5 comes off 20, leaving 15.
        assertEquals(15.0F, player.getHealth());
    }

    @Test
    void dragonLootTakesTheElementAndColourOfTheDragon() {
        // The function type must be registered under the mod's id, or loot tables could not name
        // it.
        assertNotNull(BuiltInRegistries.LOOT_FUNCTION_TYPE.getValue(IafMod.id("customize_to_dragon")));
        EntityDragonBase ice = dragon(IafEntityRegistry.ICE_DRAGON);
        // Variant 2 is the colour the scales below must follow.
        ice.setVariant(2);
        LootContext context = new LootContext(Map.of(LootContextParams.THIS_ENTITY, ice));
        // Fire dragon blood run through the function for an ice dragon comes out as ice dragon
        // blood, so the element follows the dragon, not the input item.
        assertTrue(CustomizeToDragon.INSTANCE.apply(new ItemStack(IafItemRegistry.FIRE_DRAGON_BLOOD), context).is(IafItemRegistry.ICE_DRAGON_BLOOD));
        String scales = BuiltInRegistries.ITEM.getKey(CustomizeToDragon.INSTANCE.apply(
                new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("dragonscales_red"))), context).getItem()).getPath();
        // Red scales turn into the scales of egg type 4 + variant, here index 6, so the colour
        // comes from the dragon's variant.
        assertEquals("dragonscales_" + ItemDragonEgg.EggType.values()[4 + 2].id(), scales);
    }

    @Test
    void seaSerpentsKeepTheColourTheySpawnWithAndDropItsScales() {
        // the launcher's world, with the mod's loot tables
        ServerLevel level = Worlds.data("minecraft:plains", null);
        // Distinct scale items seen so far; the loop stops once there are two, or after 40
        // serpents.
        Set<Item> drops = new HashSet<>();
        for (int i = 0; i < 40 && drops.size() < 2; i++) {
            EntitySeaSerpent spawned = IafEntityRegistry.SEA_SERPENT.create(level, EntitySpawnReason.COMMAND);
            // Finalising the spawn gives the serpent the colour it spawns with.
            spawned.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.ZERO), EntitySpawnReason.COMMAND, null);
            // read back from its saved data, as a chunk read again makes it
            EntitySeaSerpent serpent = IafEntityRegistry.SEA_SERPENT.create(level, EntitySpawnReason.LOAD);
            // Copies the saved data into a new serpent created with the load reason, so the colour
            // checked is the one that survived save and load.
            EntityNbt.load(serpent, EntityNbt.save(spawned));
            serpent.snapTo(2.5, 64, 0.5, 0, 0);
            level.addFreshEntity(serpent);
            // A generic kill for Float.MAX_VALUE makes sure the serpent dies and drops its loot.
            serpent.hurtServer(level, level.damageSources().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
            // getFirst throws if nothing dropped, which fails the test. Discarding the drop keeps
            // the next serpent, killed at the same spot, from finding this one.
            ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, serpent.getBoundingBox().inflate(2)).getFirst();
            drop.discard();
            // The Variant read back from saved data indexes SerpentColor; a missing Variant gives
            // -1, and the index throws.
            SerpentColor color = SerpentColor.values()[EntityNbt.save(serpent).getIntOr("Variant", -1)];
            assertEquals("sea_serpent_scales_" + color.resourceName, BuiltInRegistries.ITEM.getKey(drop.getItem().getItem()).getPath());
            drops.add(drop.getItem().getItem());
        }
        // Two different scale items mean at least two colours were both kept through loading and
        // dropped as their own scales.
        assertEquals(2, drops.size());
    }

    // A use on an owned dragon that the dragon passes on goes to the horn held, which takes the dragon in
    @Test
    void theHornUsedOnAnOwnedDragonTakesItIn() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON);
        // Tamed to the player, so the use lands on an owned dragon.
        dragon.tame(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(IafMod.id("dragon_horn"))));
        player.interactOn(dragon, InteractionHand.MAIN_HAND);
        // The dragon leaves the level once taken in, and the horn left in the hand records its
        // type.
        assertTrue(dragon.isRemoved());
        assertEquals(1, ItemDragonHorn.getDragonType(player.getMainHandItem()));
    }
}
