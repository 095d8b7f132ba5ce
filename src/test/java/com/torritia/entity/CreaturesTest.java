/*
 * Checks several of the mod's creatures in the shared test world from Dragons, whose spawn, dummy,
 * dragon, ticks and all helpers place entities, step the level and collect what it holds. Each
 * test builds blocks and entities near the origin, drives them by ticks or direct calls, and then
 * asserts on health, position or what was spawned. The last test walks the registry's public
 * EntityType fields by reflection, so every type there is created without being listed by hand.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.pixie.ExiledLines;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieElement;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Pixies, the Dread and the rest of the bestiary. */
class CreaturesTest extends Dragons {

    private EntityPixie pixie(double x) {
        // Colour 3 is the same index later passed to PixieElement.of and to PixieBonding, which
        // ties this pixie to that element and bond slot.
        EntityPixie pixie = spawn(IafEntityRegistry.PIXIE, x, 65.0, 0.5);
        pixie.setColor(3);
        return pixie;
    }

    @Test
    void deathWormMovesThroughSandButStopsOnStone() {
        // The box spans x 18 to 22, y 66 to 69 and z -2 to 2, with stone at y 66 and sand from 67
        // to 69, so the top surface is at y 70.
        for (BlockPos pos : BlockPos.betweenClosed(18, 66, -2, 22, 69, 2)) {
            level.setBlock(pos, (pos.getY() == 66 ? Blocks.STONE : Blocks.SAND).defaultBlockState(), 3);
        }
        EntityDeathWorm worm = spawn(IafEntityRegistry.DEATH_WORM, 20.5, 70.0, 0.5);
        Zombie zombie = dummy(20.5, 70.0, 0.5);
        // Both are moved down 5 from y 70: the worm passes through the sand and rests on the stone
        // top at 67, while the zombie stays on the sand at 70.
        worm.move(MoverType.SELF, new Vec3(0.0, -5.0, 0.0));
        zombie.move(MoverType.SELF, new Vec3(0.0, -5.0, 0.0));
        assertEquals(67.0, worm.getY(), 1e-6);
        assertTrue(worm.onGround());
        assertEquals(70.0, zombie.getY(), 1e-6);
    }

    @Test
    void cakeTamesAWildPixieThatThenLendsItsElement() {
        EntityPixie pixie = pixie(12.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CAKE));
        // Interacting with cake in hand tames the pixie, and the next assertion shows the cake is
        // used up.
        pixie.mobInteract(player, InteractionHand.MAIN_HAND);
        assertTrue(pixie.isTame() && pixie.isOwnedBy(player));
        assertTrue(player.getMainHandItem().isEmpty());
        // Twenty ticks are given for the tamed pixie to apply its element's effect to the owner.
        ticks(20);
        assertTrue(player.hasEffect(PixieElement.of(3).effect));
        // and flies after its owner when he walks on
        player.snapTo(22.5, 64.0, 0.5, 0.0F, 0.0F);
        // The loop stops as soon as the pixie is within 3 blocks, or after 60 ticks at most.
        for (int i = 0; i < 60 && pixie.distanceTo(player) >= 3.0F; i++) ticks(1);
        assertTrue(pixie.distanceTo(player) < 3.0F);
    }

    @Test
    void bondedPixieSendsItsHitsToTheBondShield() {
        EntityPixie pixie = pixie(12.5);
        pixie.setTame(true, true);
        pixie.setOwner(player);
        // Slot 3 matches the pixie's colour, and the starting shield value is taken so the drop
        // can be compared after the hit.
        assertTrue(PixieBonding.bond(player, 3));
        float shield = PixieBonding.get(player).get(3).shield;
        // A false return with health unchanged means the whole 10 went to the bond shield instead
        // of the pixie.
        assertFalse(pixie.hurtServer(level, level.damageSources().mobAttack(dummy(13.5, 64.0, 0.5)), 10.0F));
        assertEquals(pixie.getMaxHealth(), pixie.getHealth());
        assertTrue(PixieBonding.get(player).get(3).shield < shield);
    }

    @Test
    void queenOnFootOutsideTheRealmFallsAsleepOnHerThrone() {
        // An ice dragon aged 125 with the dread look and no AI stays still, and the sleeper takes
        // its block as the bed.
        EntityDragonBase frost = dragon(IafEntityRegistry.ICE_DRAGON, 125, 20.5, 64.0, 20.5);
        frost.setDreadLook(2);
        frost.setNoAi(true);
        EntityDreadQueen queen = spawn(IafEntityRegistry.DREAD_QUEEN, 0.5, 64.0, 40.5);
        BlockPos throne = new BlockPos(0, 64, 42);
        queen.setThrone(throne);
        // The player is sent 100 blocks off, leaving the queen alone on foot, and 41 ticks are
        // given for her to fall asleep.
        player.snapTo(100.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(41);
        assertTrue(queen.isRemoved());
        EntityCryonaAsleep sleeper = all(EntityCryonaAsleep.class).getFirst();
        assertEquals(throne, sleeper.throne());
        assertEquals(frost.blockPosition(), sleeper.bed());
    }

    @Test
    void aFallHurtsBeyondThreeBlocksButNotWhatFliesDown() {
        EntityDreadMob thrall = spawn(IafEntityRegistry.DREAD_THRALL, -20.5, 74.0, 0.5);
        // a flying dragon told to sit comes down without gravity, so no fall is counted
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, -30.5, 74.0, 0.5);
        dragon.setFlying(true);
        dragon.setCommand(1);
        // Forty ticks are enough for both to land from y 74 onto the floor.
        ticks(40);
        assertTrue(thrall.onGround() && dragon.onGround() && !dragon.isFlying());
        // 10 blocks down, the last step onto the floor not counted, less the 3 safe ones
        assertEquals(thrall.getMaxHealth() - 6.0F, thrall.getHealth());
        assertEquals(dragon.getMaxHealth(), dragon.getHealth());
    }

    @Test
    void queenShieldSoaksHitsBeforeHerHealth() {
        EntityDreadQueen queen = spawn(IafEntityRegistry.DREAD_QUEEN, 0.5, 64.0, 40.5);
        // With a 30 shield, the first 20-point hit is fully absorbed, leaving 10 for the second
        // hit to use up.
        queen.setShield(30.0F);
        assertFalse(queen.hurtServer(level, level.damageSources().playerAttack(player), 20.0F));
        assertEquals(queen.getMaxHealth(), queen.getHealth());
        queen.hurtServer(level, level.damageSources().playerAttack(player), 20.0F);
        assertEquals(0.0F, queen.getShield());
        // the 10 past the shield, less a fifth for her armour of 10
        assertEquals(queen.getMaxHealth() - 8.0F, queen.getHealth());
    }

    @Test
    void everyTypeIsMadeWithItsAttributesAndRemarkNames() throws IllegalAccessException {
        for (Field field : IafEntityRegistry.class.getFields()) {
            // Fields that do not hold an EntityType are skipped, and the field name labels each
            // failing assertion.
            if (!(field.get(null) instanceof EntityType<?> type)) continue;
            Entity entity = type.create(level, EntitySpawnReason.SPAWNER);
            assertNotNull(entity, field.getName());
            if (entity instanceof LivingEntity living) {
                // A living type with no default attributes would fail here before its max health
                // was read.
                assertNotNull(LivingEntity.DEFAULT_ATTRIBUTES.get(type), field.getName());
                assertTrue(living.getMaxHealth() > 0, field.getName());
            }
        }
        // Each of these types must have its registry path listed in ExiledLines.OURS.
        for (EntityType<?> type : List.of(IafEntityRegistry.FIRE_DRAGON, IafEntityRegistry.SIREN, IafEntityRegistry.CYCLOPS,
                IafEntityRegistry.TROLL, IafEntityRegistry.PIXIE, IafEntityRegistry.COCKATRICE, IafEntityRegistry.HIPPOGRYPH,
                IafEntityRegistry.HIPPOCAMPUS, IafEntityRegistry.DEATH_WORM, IafEntityRegistry.GORGON,
                IafEntityRegistry.STYMPHALIAN_BIRD, IafEntityRegistry.SEA_SERPENT, IafEntityRegistry.GHOST,
                IafEntityRegistry.HYDRA, IafEntityRegistry.AMPHITHERE, IafEntityRegistry.DRAGON_EGG,
                IafEntityRegistry.STONE_STATUE)) {
            assertTrue(ExiledLines.OURS.contains(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath()), type.toString());
        }
        // Looking up the pixie's key must return the same instance, which shows the type is
        // registered under that key.
        assertSame(IafEntityRegistry.PIXIE, BuiltInRegistries.ENTITY_TYPE.getValue(BuiltInRegistries.ENTITY_TYPE.getKey(IafEntityRegistry.PIXIE)));
    }
}
