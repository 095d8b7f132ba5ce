package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Waking Cryona, the duel commands and a resumed fight. */
class ThroneFightTest extends Arena {

    @Test
    void sleeperWakesOnlyOnceHerRoomIsChecked() {
        EntityCryonaAsleep sign = asleep();
        // ticks 10, 20 and 30 come before her room's first check at tick 40
        ticks(39);
        assertNull(ThroneFight.fightOf(player));
        assertFalse(sign.isRemoved());
        ticks(1);
        assertNotNull(ThroneFight.fightOf(player));
    }

    @Test
    void duelCommandsActOnlyFromTheRealm() throws CommandSyntaxException {
        asleep();
        ticks(40);
        assertNotNull(ThroneFight.fightOf(player));
        // still at home during the call's delay: leaving is refused, the fight keeps the player
        assertEquals(0, run("iceandfire duel leave"));
        assertNotNull(ThroneFight.fightOf(player));
        ticks(40);
        assertSame(realm, player.level());
    }

    @Test
    void resumedFightKeepsTheFrostThatWaited() throws CommandSyntaxException {
        waiting();
        assertSame(realm, player.level());
        assertEquals(1, run("iceandfire duel leave"));
        assertSame(home, player.level());
        // the fight waits; Cryona is lost meanwhile, the frost stays
        for (EntityDreadQueen queen : realm.getEntitiesOfClass(EntityDreadQueen.class, ALL)) {
            queen.discard();
        }
        assertEquals(1, frosts());
        // her sign comes back at the throne; a hit wakes her again
        ticks(40);
        EntityCryonaAsleep sign = home.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(THRONE).inflate(16)).getFirst();
        sign.hurtServer(home, home.damageSources().playerAttack(player), 1.0F);
        assertTrue(sign.isRemoved());
        ticks(40 + 16 * 10 + 10);
        assertSame(realm, player.level());
        assertEquals(1, frosts());
    }

    private int frosts() {
        return realm.getEntitiesOfClass(EntityDragonBase.class, ALL, EntityDragonBase::isBlackFrost).size();
    }
}
