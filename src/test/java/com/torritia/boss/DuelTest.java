/*
 * Walks the throne fight from start to end: the sleeping sign calling players into the realm, the
 * built arena, the waiting bosses and the altar's card, accepting with blood or leaving by the way
 * home, upkeep during the duel, the win, and a fight paused across a server restart. Each method
 * starts from the shared home and realm levels and player of the Arena base, and the checks go
 * through ThroneFight's lookups (fightOf, stateOf, stateAt, declined) rather than its internals.
 * Time passes only through ticks(), so tick counts encode the delays between call, room check and
 * teleport.
 */
package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Worlds;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageBossCard;
import com.torritia.network.IafNetwork;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The call into the realm, the arena, the waiting bosses, accept or leave, upkeep, win and pause. */
class DuelTest extends Arena {

    @Test
    void callTakesNearSurvivorsAndLateComers() {
        // A creative builder stands near the throne but must not be drawn in.
        ServerPlayer builder = Worlds.player(home, -3.5, 64.0, 0.5);
        builder.getAbilities().instabuild = true;
        // At x 80.5 the late comer starts out of reach of the call.
        ServerPlayer late = Worlds.player(home, 80.5, 64.0, 0.5);
        EntityCryonaAsleep sign = asleep();
        // After 40 ticks the sign is gone and only the survival player near it is in fight 1.
        ticks(40);
        assertTrue(sign.isRemoved());
        assertTrue(heard(player, "iceandfire_fabric.throne.drawn"));
        assertEquals(1, ThroneFight.fightOf(player).id);
        assertNull(ThroneFight.fightOf(builder));
        assertNull(ThroneFight.fightOf(late));
        // Another 40 ticks pass the call's delay; the player lands at (3000.5, 64, 30.5) with yaw
        // 180, facing toward lower z.
        ticks(40);
        assertSame(realm, player.level());
        assertEquals(new Vec3(3000.5, 64.0, 30.5), player.position());
        assertEquals(180.0F, player.getYRot());
        // someone walking up to the throne while the fight runs is drawn in too
        late.snapTo(10.5, 64.0, 0.5, 0.0F, 0.0F);
        // Moved within reach at x 10.5, the late comer is taken in within 61 ticks while the
        // builder stays home.
        ticks(20 + 41);
        assertSame(realm, late.level());
        assertSame(home, builder.level());
    }

    @Test
    void callFromInsideTheRealmIsRefused() {
        // The sign is made in the realm itself, so begin must return false, leave the sign in
        // place and record no fight.
        EntityCryonaAsleep sign = EntityCryonaAsleep.make(realm, THRONE, null, 0.5, 64.0, 0.5, 180.0F, EntitySpawnReason.TRIGGERED);
        realm.addFreshEntity(sign);
        assertFalse(ThroneFight.begin(realm, sign, null, player));
        assertFalse(sign.isRemoved());
        assertNull(ThroneFight.fightOf(player));
    }

    @Test
    void arenaIsBuiltAroundTheFight() {
        asleep();
        ticks(40);
        // One block of each kind is sampled: the altar 17 blocks south of the centre, lantern and
        // tile on the floor at x 3014, blue ice at x 3036, and a north-facing stair seat at z -80,
        // four blocks over the floor.
        assertTrue(realm.getBlockState(CENTER.offset(0, 0, 17)).is(IafBlockRegistry.THRONE_ALTAR));
        assertTrue(realm.getBlockState(new BlockPos(3014, 63, 0)).is(Blocks.SEA_LANTERN));
        assertTrue(realm.getBlockState(new BlockPos(3014, 63, 1)).is(IafBlockRegistry.DREAD_STONE_TILE));
        assertTrue(realm.getBlockState(new BlockPos(3036, 63, 1)).is(Blocks.BLUE_ICE));
        BlockState seat = realm.getBlockState(new BlockPos(3000, 67, -80));
        assertTrue(seat.is(IafBlockRegistry.DREAD_STONE_BRICKS_STAIRS));
        assertEquals(Direction.NORTH, seat.getValue(StairBlock.FACING));
    }

    @Test
    void bossesWaitAndTheAltarShowsTheCard() {
        waiting();
        EntityDreadQueen queen = queen();
        // Waiting bosses have no AI and she is not yet riding the frost.
        assertTrue(queen.isNoAi());
        assertFalse(queen.isPassenger());
        assertEquals(THRONE, queen.getThrone());
        assertEquals(7.5, queen.getZ(), 1e-6);
        assertNotNull(frost());
        assertTrue(heard(player, "iceandfire_fabric.throne.fragment1"));
        assertTrue(heard(player, "iceandfire_fabric.throne.fragment2"));
        assertTrue(heard(player, "iceandfire_fabric.throne.choose"));
        // Draining first means the next check only sees payloads sent after standing on the altar.
        ServerPlayNetworking.drain();
        // (3000.5, 64, 17.5) is the altar block's column; one tick there sends this player a
        // MessageBossCard.
        player.snapTo(3000.5, 64.0, 17.5, 0.0F, 0.0F);
        ticks(1);
        assertTrue(ServerPlayNetworking.drain().stream().anyMatch(sent -> sent.player() == player
                && ((IafNetwork.Packet<?>) sent.payload()).message() instanceof MessageBossCard));
    }

    @Test
    void altarIsQuietOutsideAWaitingFight() {
        BlockPos at = new BlockPos(2, 64, 2);
        // The altar is used at home with no fight waiting, which only answers with the quiet
        // message.
        IafBlockRegistry.THRONE_ALTAR.defaultBlockState().useWithoutItem(home, player,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        assertTrue(heard(player, "iceandfire_fabric.throne.altar_quiet", true));
    }

    @Test
    void acceptWithoutBloodChangesNothing() throws CommandSyntaxException {
        waiting();
        run("iceandfire duel accept");
        // need_blood must arrive with both flag values, and the fight state stays 0 with her
        // unmounted.
        assertTrue(heard(player, "iceandfire_fabric.throne.need_blood", true));
        assertTrue(heard(player, "iceandfire_fabric.throne.need_blood", false));
        assertEquals(0, ThroneFight.stateOf(player));
        assertFalse(queen().isPassenger());
    }

    @Test
    void acceptPaysBloodAndWakesTheBosses() throws CommandSyntaxException {
        waiting();
        player.snapTo(3010.5, 64.0, 10.5, 0.0F, 0.0F);
        // Slot 3 holds two bloods; accepting takes exactly one, leaving a count of 1.
        player.getInventory().setItem(3, new ItemStack(com.torritia.item.IafItemRegistry.ICE_DRAGON_BLOOD, 2));
        run("iceandfire duel accept");
        assertEquals(1, ThroneFight.stateOf(player));
        assertEquals(1, player.getInventory().getItem(3).getCount());
        assertFalse(realm.getBlockState(CENTER.offset(0, 0, 17)).is(IafBlockRegistry.THRONE_ALTAR));
        assertTrue(heard(player, "iceandfire_fabric.throne.intro"));
        assertTrue(heard(player, "iceandfire_fabric.throne.blood_given"));
        // Accepting moves the player from (3010.5, 10.5) back to the start point at z 30.5.
        assertEquals(new Vec3(3000.5, 64.0, 30.5), player.position());
        EntityDreadQueen queen = queen();
        // Once woken she rides the frost, has AI again and targets the accepting player.
        assertSame(frost(), queen.getVehicle());
        assertFalse(queen.isNoAi());
        assertSame(player, queen.getTarget());
    }

    @Test
    void wayHomeLeavesAndIsRemembered() {
        waiting();
        // z 41.5 is the way home; one tick there sends the player to (3.5, 64, 0.5) and marks the
        // fight at CENTER with state 4.
        player.snapTo(3000.5, 64.0, 41.5, 0.0F, 0.0F);
        ticks(1);
        assertTrue(heard(player, "iceandfire_fabric.throne.left"));
        assertSame(home, player.level());
        assertEquals(new Vec3(3.5, 64.0, 0.5), player.position());
        assertEquals(4, ThroneFight.stateAt(CENTER));
        assertTrue(ThroneFight.declined(player, Level.OVERWORLD, THRONE));
        // her sign is back and she does not call the one who declined
        ticks(80);
        assertEquals(1, home.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(THRONE).inflate(4)).size());
        assertNull(ThroneFight.fightOf(player));
        // walking away forgets the refusal
        player.snapTo(100.5, 64.0, 0.5, 0.0F, 0.0F);
        assertFalse(ThroneFight.declined(player, Level.OVERWORLD, THRONE));
    }

    @Test
    void upkeepKeepsPlayersAndDropsInTheArenaAndPlaysTheDuel() throws CommandSyntaxException {
        accepted();
        ItemEntity drop = new ItemEntity(realm, 3005.5, 64.0, 5.5, new ItemStack(Blocks.ICE));
        realm.addFreshEntity(drop);
        // x 3130.5 is 130 blocks east of centre; after 20 ticks the player is back at 114 east,
        // with a warning on the edge channel.
        player.snapTo(3130.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(20);
        // set back inside the edge, a block up, and down on the floor again
        assertEquals(new Vec3(3000.5 + 114, 64.0, 0.5), player.position());
        assertTrue(heard(player, "iceandfire_fabric.throne.edge", true));
        // The drop in the arena is made permanently invulnerable by the upkeep.
        assertTrue(drop.isPermanentlyInvulnerable());
        assertEquals(Soundtracks.DUEL, Soundtracks.told(player));
    }

    @Test
    void bothBossesDownWinsAndTheCentreSendsHome() throws CommandSyntaxException {
        accepted();
        // An extra dread thrall is placed so the win can be seen clearing the realm's other mobs.
        EntityDreadMob thrall = IafEntityRegistry.DREAD_THRALL.create(realm, EntitySpawnReason.MOB_SUMMONED);
        thrall.snapTo(3020.5, 64.0, 0.5, 0.0F, 0.0F);
        realm.addFreshEntity(thrall);
        EntityDragonBase frost = frost();
        frost.hurtServer(realm, realm.damageSources().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
        queen().kill(realm);
        ticks(1);
        // Both bosses down on the same tick gives state 2 and the won message.
        assertEquals(2, ThroneFight.stateOf(player));
        assertTrue(heard(player, "iceandfire_fabric.throne.won"));
        assertFalse(thrall.isAlive());
        // Standing on the centre column after the win sends the player home.
        player.snapTo(3000.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(1);
        assertSame(home, player.level());
        assertEquals(new Vec3(3.5, 64.0, 0.5), player.position());
        ticks(1);
        // One tick after everyone left, no fight remains at CENTER.
        assertEquals(-1, ThroneFight.stateAt(CENTER));
    }

    @Test
    void pausedFightSurvivesARestartAndGoesOnWithTheSameBosses() throws IOException {
        waiting();
        UUID queen = queen().getUUID();
        UUID frost = frost().getUUID();
        // 9800 health is checked after reload against a 10000 max, so a loaded max that came after
        // health would have clipped it.
        frost().setHealth(9800.0F);
        // The ring block is recorded to prove the saved realm is loaded back unchanged.
        BlockState ring = realm.getBlockState(CENTER.offset(14, -1, 0));
        // the server stops: the chunks go to the folder with their entities, the saved data is kept
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        Map<ResourceKey<Level>, Map<Identifier, Object>> data = new HashMap<>();
        for (ServerLevel level : server.getAllLevels()) {
            // Chunks with their entities go to the folder; saveAll keeps each dimension's data
            // keyed by dimension for reloading.
            level.getChunkSource().save();
            data.put(level.dimension(), level.getDataStorage().saveAll());
        }
        // and starts again from the folder, the player logging in where he was
        Vec3 at = player.position();
        // A fresh server on the same folder; the data map is then loaded back level by level.
        server = Worlds.server(folder, Level.OVERWORLD, ThroneFight.REALM);
        for (ServerLevel level : server.getAllLevels()) data.get(level.dimension()).forEach(level.getDataStorage()::load);
        home = server.overworld();
        realm = server.getLevel(ThroneFight.REALM);
        // A new player object stands where the old one was, inside the realm.
        player = Worlds.player(realm, at.x, at.y, at.z);
        assertEquals(ring, realm.getBlockState(CENTER.offset(14, -1, 0)));
        // logging in inside the realm without a fight sends the player home
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
        ticks(2);
        assertSame(home, player.level());
        // her sign comes back at the throne; waking her goes on with the saved fight
        player.snapTo(3.5, 64.0, 0.5, 0.0F, 0.0F);
        // 200 ticks cover the sign's return, the room check and the call's delay into the realm.
        ticks(200);
        assertSame(realm, player.level());
        assertTrue(ThroneFight.resumedAt(CENTER));
        // The resumed fight keeps id 1 and the same queen and frost UUIDs, so no new bosses were
        // made.
        assertEquals(1, ThroneFight.fightOf(player).id);
        assertEquals(queen, ThroneFight.fightOf(player).queen);
        assertEquals(queen, queen().getUUID());
        assertEquals(frost, frost().getUUID());
        // its max health (base and modifier) is read back before its health
        assertEquals(10000.0F, frost().getMaxHealth());
        assertEquals(9800.0F, frost().getHealth());
        assertTrue(heard(player, "iceandfire_fabric.throne.again"));
    }

    @Test
    void movedThroneTakesTheWaitingSignAlong() throws CommandSyntaxException {
        waiting();
        // Leaving first frees the throne so its sign can be placed at home again.
        run("iceandfire duel leave");
        BlockPos moved = new BlockPos(12, 64, 12);
        // Moving the throne to (12, 64, 12) must carry the sign: within 40 ticks one stands within
        // 2 blocks of the new spot and none near the old.
        ThroneFight.moved(server, Level.OVERWORLD, THRONE, moved, null);
        ticks(40);
        assertEquals(1, home.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(moved).inflate(2)).size());
        assertTrue(home.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(THRONE).inflate(4)).isEmpty());
    }
}
