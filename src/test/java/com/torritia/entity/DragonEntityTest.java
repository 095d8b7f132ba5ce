/*
 * Checks dragon behaviour in the shared test world: corpses and bone drops, breath stopped by
 * walls, an owner mounting, a tame dragon following, a saved sky dragon reloading, and eggs
 * hatching. Each test builds a dragon with the Dragons helpers, drives it by ticks, hits or
 * interaction, then asserts on its state or on entities in the level.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Worlds;
import com.torritia.event.DragonSkies;
import com.torritia.item.IafItemRegistry;
import com.torritia.util.EntityNbt;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The dragon entities — corpse, breath, riding, saving and eggs (the Black Frost's limits: BlackFrostTest). */
class DragonEntityTest extends Dragons {

    @Test
    void deadDragonLiesAsACorpseThatPlayersStripOfBones() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 50, 0.5, 64.0, 0.5);
        // The magic damage far exceeds any health, so the dragon dies rather than just being hurt.
        dragon.hurtServer(level, level.damageSources().magic(), 100000.0F);
        // Forty ticks take it into the dead-model state, and the next assertions show it is kept
        // as a corpse at full health.
        ticks(40);
        assertTrue(dragon.isModelDead());
        assertFalse(dragon.isRemoved());
        assertEquals(dragon.getMaxHealth(), dragon.getHealth());

        // A player's hit on the corpse returns false, moves it to stage 1 and drops dragon bone.
        assertFalse(dragon.hurtServer(level, level.damageSources().playerAttack(player), 5.0F));
        assertEquals(1, dragon.getDeathStage());
        assertTrue(all(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(IafItemRegistry.DRAGON_BONE)));
        // a 50-day corpse has 5 stages of bones; /kill clears it
        for (int i = 0; i < 10; i++) dragon.hurtServer(level, level.damageSources().playerAttack(player), 5.0F);
        // One hit plus ten more would pass stage 5, so the count stops at the cap for a 50-day
        // corpse.
        assertEquals(5, dragon.getDeathStage());
        // The kill source removes the corpse, which player hits alone do not.
        dragon.hurtServer(level, kill(), 1.0F);
        assertTrue(dragon.isRemoved());
    }

    @Test
    void breathBurnsTheFoeInTheOpenButNotAPlayerSealedInStone() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        Zombie foe = dummy(5.5, 64.0, 0.5);
        // the player behind the foe in a cell walled two blocks thick
        for (BlockPos pos : BlockPos.betweenClosed(8, 64, -2, 12, 67, 2)) level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(10, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(10, 65, 0), Blocks.AIR.defaultBlockState(), 3);
        dragon.setTarget(foe);
        dragon.groundAttack = IafDragonAttacks.Ground.FIRE;
        // Fire breath is forced, and the loop waits up to 100 ticks for the first damage to the
        // foe.
        for (int i = 0; i < 100 && foe.getHealth() == foe.getMaxHealth(); i++) ticks(1);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        // Forty more ticks give the breath time to reach the sealed player if the walls let it
        // through.
        ticks(40);
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void ownerClimbsOnAYoungTameDragonAndSteersIt() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 9.5, 64.0, 0.5);
        dragon.setTame(true, true);
        dragon.setOwner(player);
        // Interacting as owner with an empty hand mounts the player, making him the controlling
        // passenger.
        dragon.mobInteract(player, InteractionHand.MAIN_HAND);
        assertSame(dragon, player.getVehicle());
        assertSame(player, dragon.getControllingPassenger());
        // a ridden dragon leaves the wild brain alone
        dragon.hurtServer(level, level.damageSources().playerAttack(Worlds.player(level, 12.5, 64.0, 0.5)), 1.0F);
        ticks(1);
        assertNull(dragon.revengePlayer);
    }

    @Test
    void tameDragonWalksAfterItsOwnerAndStopsWhereHeStood() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.setTame(true, true);
        dragon.setOwner(player);
        // The owner is moved 40 blocks east, and 200 ticks are given for the walk.
        player.snapTo(40.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(200);
        assertTrue(dragon.getNavigation().isDone());
        // The dragon must finish its path within 1.5 blocks of where the owner stands, on the same
        // floor.
        assertEquals(40.5, dragon.getX(), 1.5);
        assertEquals(64.0, dragon.getY());
    }

    @Test
    void savedSkyDragonKeepsItsLifetime() {
        EntityDragonBase dragon = DragonSkies.spawnSkyDragon(level, player, 60);
        EntityDragonBase loaded = IafEntityRegistry.LIGHTNING_DRAGON.create(level, EntitySpawnReason.LOAD);
        // A fresh lightning dragon made with the LOAD reason receives the saved data, so every
        // compared field comes from the save.
        EntityNbt.load(loaded, EntityNbt.save(dragon));
        assertTrue(loaded.skyWanderer && loaded.isFlying());
        assertEquals(dragon.despawnAt, loaded.despawnAt);
        assertEquals(dragon.getAgeInDays(), loaded.getAgeInDays());
    }

    @Test
    void eggHatchesADayLaterIntoABabyTamedByThePlayerNear() {
        // The mother is 40 blocks away with her AI off, and her variant 2 is expected to pass to
        // the hatchling.
        EntityDragonBase mother = dragon(IafEntityRegistry.ICE_DRAGON, 80, 40.5, 64.0, 0.5);
        mother.setNoAi(true);
        mother.setVariant(2);
        EntityDragonEgg egg = mother.createEgg(mother);
        egg.snapTo(9.5, 64.0, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(egg);
        // Exactly HATCH ticks are run, so the egg must hatch no later than that.
        ticks(EntityDragonEgg.HATCH);
        assertTrue(egg.isRemoved());
        // Filtering out the mother leaves only the hatched ice dragon.
        EntityDragonBase baby = all(EntityIceDragon.class).stream().filter(d -> d != mother).findFirst().orElseThrow();
        assertEquals(2, baby.getVariant());
        assertTrue(baby.isTame() && baby.isOwnedBy(player));
    }
}
