/*
 * Tests her chest-finding ability, friendship XP from kills, levelling, and the attribute
 * modifiers she grants by level. Each test starts from a plain overworld fixture, and most adopt
 * her first through w.adopted. Chests are placed with their loot table still set, which is what
 * marks them unopened here. Kills are dealt as player attacks beside the player.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityTroll;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSync;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Finding unopened chests; friendship XP, levels and her attribute gifts. */
class ExiledGiftsTest {
    private ExiledFixture w;

    @BeforeEach
    void world() {
        w = new ExiledFixture();
    }

    @AfterEach
    void stop() {
        w.stop();
    }

    /**
     * Puts a chest at y 60 with a dungeon loot table that has not been rolled, so it counts as
     * unopened.
     */
    private BlockPos chest(int x, int z) {
        BlockPos at = new BlockPos(x, 60, z);
        w.level.setBlock(at, Blocks.CHEST.defaultBlockState(), 3);
        ((RandomizableContainerBlockEntity) w.level.getBlockEntity(at)).setLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon")));
        return at;
    }

    @Test
    void herAbilityShowsTheNearestUnopenedChests() {
        w.adopted();
        BlockPos near = chest(5, 0);
        chest(-10, 3);
        chest(40, 0); // past the 32 blocks of level 1
        // Drains earlier syncs so that getLast below is one sent after the ability.
        w.sent(MessageExiledSync.class);
        long now = w.level.getGameTime();
        w.act(MessageExiledAction.ABILITY, 0);
        assertEquals(List.of("ability.found"), w.said());
        ExiledPixieData data = ExiledPixies.get(w.player);
        // A successful search sets a cooldown of 6000 ticks, five minutes at 20 ticks per second.
        assertEquals(now + 6000, data.abilityReady);
        EntityExiledPixie pixie = ExiledPixies.living(w.player);
        // Her focus is the centre of the chest at x 5, the nearer of the two in range, not the one
        // at x -10.
        assertEquals(near.getX() + 0.5, pixie.focus().x, 1e-9);
        MessageExiledSync sync = w.sent(MessageExiledSync.class).getLast();
        // The sync carries the found position, packed with asLong, under Extra.
        assertEquals(near.asLong(), sync.tag.getCompoundOrEmpty("Extra").getLongOr("Hint", 0L));

        // again too soon: only the wait is told
        w.act(MessageExiledAction.ABILITY, 0);
        assertTrue(w.said().isEmpty());
        // The wait notice goes to the player directly, not as one of her speech lines.
        assertEquals("exiled.iceandfire_fabric.ability.wait", ExiledFixture.key(w.player.received.getLast()));
    }

    @Test
    void withNothingToFindSheRestsOnlyHalfAMinute() {
        w.adopted();
        long now = w.level.getGameTime();
        w.act(MessageExiledAction.ABILITY, 0);
        assertEquals(List.of("ability.none"), w.said());
        // With nothing found, the cooldown is only 600 ticks.
        assertEquals(now + 600, ExiledPixies.get(w.player).abilityReady);
    }


    /**
     * Places the victim 3 blocks from the player and kills it outright with 1000 damage credited
     * to the player.
     */
    private void kill(LivingEntity victim) {
        victim.snapTo(3.5, 64, 0.5, 0, 0);
        w.level.addFreshEntity(victim);
        victim.hurtServer(w.level, w.level.damageSources().playerAttack(w.player), 1000.0F);
    }

    @Test
    void killsNearHerRaiseHerLevel() {
        ExiledPixieData data = w.adopted();
        data.xp = 145;
        EntityTroll troll = IafEntityRegistry.TROLL.create(w.level, EntitySpawnReason.NATURAL);
        kill(troll);
        // The gain is a tenth of the victim's max health, clamped to 1 to 10; for example, a max
        // health of 55 gives 5, and 300 gives 10.
        int gain = Mth.clamp((int) (troll.getMaxHealth() / 10F), 1, 10);
        assertEquals(145 + gain, data.xp);
        // Starting from 145, the gain lifts her to level 2 and she announces it.
        assertEquals(2, data.level);
        assertEquals(List.of("level_up"), w.said());
        // pixies never count
        kill(IafEntityRegistry.PIXIE.create(w.level, EntitySpawnReason.NATURAL));
        assertEquals(145 + gain, data.xp);
    }

    @Test
    void killsWhileSheRestsGiveNothing() {
        ExiledPixieData data = w.adopted();
        // Resting sends her away, so the kill after it adds no XP.
        w.act(MessageExiledAction.REST, 0);
        kill(IafEntityRegistry.TROLL.create(w.level, EntitySpawnReason.NATURAL));
        assertEquals(0, data.xp);
    }

    @Test
    void herGiftsFollowHerLevelAndLeaveWhenSheRests() {
        ExiledPixieData data = w.adopted();
        data.level = 3;
        // Gifts are applied on a 20-tick beat, so ticking to one applies them for level 3.
        w.toBeat(20);
        for (PixieElement element : PixieElement.values()) {
            for (PixieElement.Bonus bonus : element.bonuses) {
                AttributeInstance instance = w.player.getAttribute(bonus.attribute());
                // Bonuses on attributes that the player lacks are skipped.
                if (instance == null) continue;
                // Modifier ids are exiled_pixie_ followed by the attribute's path.
                Identifier id = IafMod.id("exiled_pixie_" + bonus.attribute().unwrapKey().orElseThrow().identifier().getPath());
                assertNotNull(instance.getModifier(id), id.toString());
                // At level 3, each modifier amount equals its atFive value times 0.3.
                assertEquals(bonus.atFive() * 0.3, instance.getModifier(id).amount(), 1e-6);
            }
        }
        w.act(MessageExiledAction.REST, 0);
        AttributeInstance luck = w.player.getAttribute(PixieElement.LUCK.bonuses[0].attribute());
        assertNull(luck.getModifier(IafMod.id("exiled_pixie_luck")));
    }
}
