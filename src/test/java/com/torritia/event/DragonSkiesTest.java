/*
 * Runs its own one-level server with the player at the origin and checks the mod's sky dragons. It
 * covers the roll that brings one flying near a survival player, its leaving once no one is close,
 * the oracle pixie and revenge wave that three recent player kills bring, and which target a sky
 * dragon keeps. The two config statics it changes are read when the test object is made and
 * written back after each test. Other dragons are made directly through DragonSkies.spawnSkyDragon
 * with AI off, then killed with one large hit.
 */
package com.torritia.event;

import static com.torritia.Worlds.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafConfig;
import com.torritia.Worlds;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityLightningDragon;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import java.util.List;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sky dragons over survival players, the oracle and the revenge wave. */
class DragonSkiesTest {
    /**
     * A box 2000 by 500 by 2000 round the origin, used for every entity search here.
     */
    private static final AABB ALL = new AABB(-1000, -100, -1000, 1000, 400, 1000);

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Config values as they stand before the test, put back by restore.
     */
    private final int minutes = IafConfig.skyDragonMinutes;
    private final boolean sky = IafConfig.skyDragons;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        server = Worlds.server(Level.OVERWORLD);
        level = server.overworld();
        player = Worlds.player(level, 0.5, 64.0, 0.5);
    }

    @AfterEach
    void restore() {
        // Config statics outlive this test object, so without this the next test would run with
        // this test's settings.
        IafConfig.skyDragonMinutes = minutes;
        IafConfig.skyDragons = sky;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    private List<EntityDragonBase> dragons() {
        return level.getEntitiesOfClass(EntityDragonBase.class, ALL);
    }

    @Test
    void skyDragonAppearsOncePerRollAndLeavesWhenNoOneIsNear() {
        // One minute between rolls, which is 1200 ticks.
        IafConfig.skyDragonMinutes = 1;
        // the player's roll comes once in 1200 ticks; the dragon is seen where it appears, before it flies off
        for (int i = 0; i < 1200 && dragons().isEmpty(); i++) ticks(1);
        List<EntityDragonBase> found = dragons();
        assertEquals(1, found.size());
        EntityDragonBase dragon = found.getFirst();
        // the plains biome (0.8) gives a lightning dragon, 30-69 days old, 60-89 blocks off, flying
        assertTrue(dragon instanceof EntityLightningDragon);
        assertTrue(dragon.skyWanderer && dragon.isFlying());
        assertTrue(dragon.getAgeInDays() >= 30 && dragon.getAgeInDays() < 70);
        // Only x and z count, since it flies; the bounds 59 to 91 leave a block of slack round the
        // range.
        double flat = Math.hypot(dragon.getX() - player.getX(), dragon.getZ() - player.getZ());
        assertTrue(flat >= 59 && flat < 91, "distance " + flat);
        // despawnAt lies 4800 ticks after the dragon was made, so subtracting gives a birth time
        // that must fall within this run.
        long born = dragon.despawnAt - 4800;
        assertTrue(born > 0 && born <= level.getGameTime());
        // it flies: a tick on, it is elsewhere
        Vec3 was = dragon.position();
        ticks(1);
        // A move of over 0.01 blocks in one tick shows it flying under its own AI.
        assertTrue(dragon.position().distanceTo(was) > 0.01);

        // the player keeps beside it: the next rolls see it near and send no second one, and it stays past its time
        while (level.getGameTime() <= dragon.despawnAt) {
            // Snapping back every 20 ticks keeps the player beside the dragon until its time has
            // passed.
            player.snapTo(dragon.getX(), 64.0, dragon.getZ(), 0.0F, 0.0F);
            ticks(20);
        }
        assertEquals(1, dragons().size());
        assertFalse(dragon.isRemoved());
        // over 96 blocks off, where its chunk still ticks
        player.snapTo(dragon.getX() + 110.0, 64.0, dragon.getZ(), 0.0F, 0.0F);
        // After a single tick at 110 blocks, the dragon is removed, its despawn time being already
        // past.
        ticks(1);
        assertTrue(dragon.isRemoved());
    }

    @Test
    void creativePlayersAndTheSwitchBringNoSkyDragon() {
        IafConfig.skyDragonMinutes = 1;
        player.getAbilities().instabuild = true;
        // A full 1200-tick roll with the only player creative brings no dragon; then, with the
        // switch off, another full roll brings none either.
        ticks(1200);
        assertTrue(dragons().isEmpty());
        player.getAbilities().instabuild = false;
        IafConfig.skyDragons = false;
        ticks(1200);
        assertTrue(dragons().isEmpty());
    }

    private EntityDragonBase skyDragon() {
        EntityDragonBase dragon = DragonSkies.spawnSkyDragon(level, player, 20);
        // No AI, so it neither flies off nor attacks while the test kills it.
        dragon.setNoAi(true);
        return dragon;
    }

    private void killed(EntityDragonBase dragon, DamageSource source) {
        // 100000 damage kills in one hit, so the source alone decides whether the kill counts.
        dragon.hurtServer(level, source, 100000.0F);
    }

    @Test
    void threeSkyDragonKillsBringTheOracleThenTheWave() {
        // The switch is off so that no rolled dragon joins the ones made here; spawnSkyDragon
        // still makes them.
        IafConfig.skyDragons = false;
        for (int i = 0; i < 3; i++) killed(skyDragon(), level.damageSources().playerAttack(player));
        // The oracle appears exactly 100 ticks after the third kill, not at 99.
        ticks(99);
        assertTrue(level.getEntitiesOfClass(EntityPixie.class, ALL).isEmpty());
        ticks(1);
        EntityPixie oracle = level.getEntitiesOfClass(EntityPixie.class, ALL).getFirst();
        assertEquals(0, oracle.oracleTicks);
        assertEquals("entity.iceandfire_fabric.pixie.oracle",
                ((MutableComponent) oracle.getCustomName()).key());
        assertTrue(told(player, "iceandfire_fabric.oracle.warning"));
        assertTrue(oracle.isInvulnerableTo(level, level.damageSources().playerAttack(player)));

        // 600 ticks after the oracle, the wave of three dragons, 80 to 94 days old, arrives set on
        // the killing player.
        ticks(600);
        List<EntityDragonBase> wave = level.getEntitiesOfClass(EntityDragonBase.class, ALL, d -> d.waveDragon);
        assertEquals(3, wave.size());
        for (EntityDragonBase dragon : wave) {
            assertSame(player, dragon.getTarget());
            assertTrue(dragon.getAgeInDays() >= 80 && dragon.getAgeInDays() < 95);
            assertEquals(player.getUUID(), dragon.revengePlayer);
        }
        assertTrue(told(player, "iceandfire_fabric.oracle.wave"));
        // the oracle leaves once its wave has come
        ticks(2);
        // Two ticks after the wave, the oracle is removed.
        assertTrue(oracle.isRemoved());
    }

    @Test
    void onlyPlayerKillsOfSkyDragonsWithinADayCount() {
        IafConfig.skyDragons = false;
        // a mob's kill, and a player's kill of a plain dragon, count for nothing
        killed(skyDragon(), level.damageSources().magic());
        EntityDragonBase plain = IafEntityRegistry.FIRE_DRAGON.create(level, EntitySpawnReason.SPAWNER);
        level.addFreshEntity(plain);
        killed(plain, level.damageSources().playerAttack(player));
        killed(skyDragon(), level.damageSources().playerAttack(player));
        killed(skyDragon(), level.damageSources().playerAttack(player));
        // 24000 ticks is a day, and the one tick more puts the first two kills past it.
        ticks(24001);
        // the first two player kills are over a day old when the third comes
        killed(skyDragon(), level.damageSources().playerAttack(player));
        // 800 ticks covers both the 100-tick wait for the oracle and the 600 after it for the
        // wave.
        ticks(800);
        assertTrue(level.getEntitiesOfClass(EntityPixie.class, ALL).isEmpty());
        assertFalse(told(player, "iceandfire_fabric.oracle.wave"));
    }

    @Test
    void skyDragonKeepsOnlyTheTargetThatHurtIt() {
        EntityDragonBase dragon = DragonSkies.spawnSkyDragon(level, player, 20);
        ServerPlayer other = Worlds.player(level, 5.5, 64.0, 0.5);
        // A target that never hurt it is dropped on the next tick.
        dragon.setTarget(other);
        ticks(1);
        assertNull(dragon.getTarget());
        // Once hurt by the player, it takes him as its target within a tick.
        dragon.hurtServer(level, level.damageSources().playerAttack(player), 1.0F);
        ticks(1);
        assertSame(player, dragon.getTarget());
    }
}
