/*
 * Checks fire dragons flagged as pillager mounts against players, iron golems and raiders, and the
 * elite mount's warlord with his blizzard and ice prison. Each test builds a 60-day dragon, may
 * seat a rider with DragonRiders.mount and ticks the server. It then reads the target, the sit
 * state, the breath, the messages told to the player or the death messages. A stone cell made by
 * seal, and later opened by open or by a hole, shows that a walled-in player is neither hunted,
 * frozen, bitten nor breathed on until he can be reached.
 */
package com.torritia.entity;

import static com.torritia.Worlds.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.item.IafItemRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Pillager war-dragons and the Warlord of Ice. */
class PillagerDragonsTest extends Dragons {

    private EntityDragonBase mount() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 0.5, 64.0, 0.5);
        // The flag alone makes it a pillager mount; no rider is seated here.
        dragon.pillagerMount = true;
        return dragon;
    }

    /** An elite mount with its warlord, 15 blocks from the player, 75 ticks on: his blizzard is due. */
    private EntityDragonBase warlordCallsHisBlizzard() {
        EntityDragonBase dragon = mount();
        // a mount that holds its ground, so the player stays out of roaring range
        dragon.setNoAi(true);
        dragon.eliteMount = true;
        // The warlord rider goes on the elite mount; the blizzard and prison checked below come
        // with it.
        DragonRiders.mount(dragon, DragonRiders.WARLORD);
        player.snapTo(15.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(75);
        return dragon;
    }

    @Test
    void mountHuntsSurvivalPlayersAndSitsWhenCalm() {
        EntityDragonBase dragon = mount();
        player.getAbilities().instabuild = true;
        // With the only player creative, the mount has no target and sits on exactly the 100th
        // calm tick, not the 99th.
        ticks(99);
        assertNull(dragon.getTarget());
        assertFalse(dragon.isOrderedToSit());
        ticks(1);
        assertTrue(dragon.isOrderedToSit());
        assertNotNull(dragon.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(IafMod.id("pillager_dragon_agility")));

        player.getAbilities().instabuild = false;
        // Within 10 ticks of the player leaving creative, the mount takes him as its target and
        // stands up.
        ticks(10);
        assertSame(player, dragon.getTarget());
        assertFalse(dragon.isOrderedToSit());
        // and drops him within a second of his turning creative
        player.getAbilities().instabuild = true;
        ticks(20);
        assertNull(dragon.getTarget());
    }

    @Test
    void mountHuntsTheVillagesIronGolems() {
        EntityDragonBase dragon = mount();
        // The player is creative, so the golem 5 blocks off is the only foe left for the mount to
        // pick.
        player.getAbilities().instabuild = true;
        IronGolem golem = spawn(EntityTypes.IRON_GOLEM, 5.5, 64.0, 0.5);
        ticks(10);
        assertSame(golem, dragon.getTarget());
    }

    @Test
    void warlordCastsABlizzardThenAPrisonThatMelts() {
        warlordCallsHisBlizzard();
        assertTrue(told(player, "iceandfire_fabric.warlord.blizzard"));
        assertFalse(told(player, "iceandfire_fabric.warlord.prison"));
        // 80 ticks after the blizzard comes the prison: its frosted ice stands at x 16, the block
        // east of the player's, and melts to air within another 80.
        ticks(80);
        assertTrue(told(player, "iceandfire_fabric.warlord.prison"));
        BlockPos wall = new BlockPos(16, 64, 0);
        assertTrue(level.getBlockState(wall).is(Blocks.FROSTED_ICE));
        ticks(80);
        assertTrue(level.getBlockState(wall).isAir());
    }

    /** A stone cell round the player's place at 15.5, 64, 0.5, his two blocks left open. */
    private void seal() {
        for (BlockPos pos : BlockPos.betweenClosed(14, 63, -1, 16, 66, 1)) {
            // Stone fills the 3 by 4 by 3 box except for the player's own column at x 15, z 0,
            // where only the floor at y 63 and the roof at y 66 are stone.
            if (pos.getX() != 15 || pos.getZ() != 0 || pos.getY() == 63 || pos.getY() == 66) level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
    }

    /** The cell taken away down to its floor. */
    private void open() {
        // Clears y 64 to 66 over the whole box, so only the floor at y 63 is left.
        for (BlockPos pos : BlockPos.betweenClosed(14, 64, -1, 16, 66, 1)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void aPlayerSealedInStoneIsNeitherHuntedNorFrozenTillHisCellOpens() {
        seal();
        EntityDragonBase dragon = warlordCallsHisBlizzard();
        // At 155 ticks, well past the 75 at which the blizzard comes in the open, nothing has been
        // cast and no target taken.
        ticks(80);
        assertNull(dragon.getTarget());
        assertFalse(told(player, "iceandfire_fabric.warlord.blizzard") || told(player, "iceandfire_fabric.warlord.prison"));
        // the wall toward the mount taken down
        level.setBlock(new BlockPos(14, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(14, 65, 0), Blocks.AIR.defaultBlockState(), 3);
        // The two cleared blocks at x 14, z 0 open the player's column toward the mount to the
        // west; 75 ticks on, the same wait as in the open, he is hunted and the blizzard comes.
        ticks(75);
        assertSame(player, dragon.getTarget());
        assertTrue(told(player, "iceandfire_fabric.warlord.blizzard"));
    }

    @Test
    void aRiddenMountHuntingAPlayerSealedInStoneBitesHimOnlyOnceHisCellOpens() {
        seal();
        player.snapTo(15.5, 64.0, 0.5, 0.0F, 0.0F);
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 8.5, 64.0, 0.5);
        dragon.pillagerMount = true;
        // with its rider it bites and tackles rather than breathes
        DragonRiders.mount(dragon, DragonRiders.PILLAGER);
        // For 300 ticks the ridden mount keeps the player as its target yet does him no harm
        // through the stone; once the cell is open, he is hurt within 200 ticks.
        ticks(300);
        assertSame(player, dragon.getTarget());
        assertEquals(player.getMaxHealth(), player.getHealth());
        open();
        ticks(200);
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void aMountWhoseHeadReachesIntoTheCellBreathesOnlyOnceItSeesThePlayer() {
        seal();
        player.snapTo(15.5, 64.0, 0.5, 0.0F, 0.0F);
        // facing the cell and looking down, as after a flight: its mouth 4.8 blocks ahead, in the cell
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 15.5, 64.0, -3.9);
        // Pitch 30 tips the head down toward the cell; the dragon stands 4.4 blocks north of the
        // player.
        dragon.setDragonPitch(30.0F);
        dragon.pillagerMount = true;
        dragon.setTarget(player);
        // Fire is set as the ground attack, so the test only asks whether the dragon breathes.
        dragon.groundAttack = IafDragonAttacks.Ground.FIRE;
        ticks(1);
        assertFalse(dragon.isBreathingFire());
        open();
        ticks(1);
        assertTrue(dragon.isBreathingFire());
    }

    @Test
    void aPlayerTheMountHitFreezesToDeathInTheBlizzardByIt() {
        EntityDragonBase dragon = warlordCallsHisBlizzard();
        // The mount's hit comes first, so the blizzard death is put down to it; health is then cut
        // to 1 from the 100000 set in Dragons, and the blizzard kills within 10 ticks.
        player.hurtServer(level, level.damageSources().mobAttack(dragon), 1.0F);
        player.setHealth(1.0F);
        ticks(10);
        assertTrue(player.received.stream().map(Worlds::read).anyMatch("Player was frozen to death by Fire Dragon"::equals));
    }

    @Test
    void mountsSpareTheRaidersTheyServe() {
        EntityDragonBase dragon = mount();
        EntityDragonBase wild = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 30.5, 64.0, 0.5);
        Pillager pillager = spawn(EntityTypes.PILLAGER, 5.5, 64.0, 0.5);
        ServerLivingEntityEvents.AllowDamage allow = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker();
        // The damage gate refuses a pillager mount's hit on a pillager, but lets through a wild
        // dragon's hit on a pillager and the mount's hit on a player.
        assertFalse(allow.allowDamage(pillager, level.damageSources().mobAttack(dragon), 5.0F));
        assertTrue(allow.allowDamage(pillager, level.damageSources().mobAttack(wild), 5.0F));
        assertTrue(allow.allowDamage(player, level.damageSources().mobAttack(dragon), 5.0F));
    }

    @Test
    void fallenMountDropsItsArmour() {
        EntityDragonBase dragon = mount();
        dragon.setItemSlot(EquipmentSlot.HEAD, new ItemStack(IafItemRegistry.DRAGONARMOR_IRON_0));
        // A magic hit of 100000 kills the mount outright; its head-slot armour is emptied from the
        // slot and dropped as an item in the world.
        dragon.hurtServer(level, level.damageSources().magic(), 100000.0F);
        assertTrue(dragon.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(all(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(IafItemRegistry.DRAGONARMOR_IRON_0)));
    }
}
