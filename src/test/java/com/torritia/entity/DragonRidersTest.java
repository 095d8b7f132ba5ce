/*
 * Checks virtual riders on untamed dragon mounts: the rider takes hits, dismounts as a real mob, a
 * riderless mount turns wild and picks up a nearby pillager, and riders shoot at the target. The
 * mount helper sets the pillager or dread flag and seats a rider through DragonRiders, and each
 * test then drives the dragon with ticks or hits and inspects riderHealth, the rider kind or the
 * spawned arrows.
 */
package com.torritia.entity;

import static com.torritia.Worlds.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import org.junit.jupiter.api.Test;

/** Virtual riders aboard untamed pillager and dread mounts. */
class DragonRidersTest extends Dragons {

    private EntityDragonBase mount(int kind) {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 0.5, 64.0, 0.5);
        // Any kind but KNIGHT marks a pillager mount, so NONE gives a pillager mount with no rider
        // seated.
        dragon.pillagerMount = kind != DragonRiders.KNIGHT;
        dragon.dreadMount = kind == DragonRiders.KNIGHT;
        if (kind != DragonRiders.NONE) DragonRiders.mount(dragon, kind);
        return dragon;
    }

    @Test
    void hitsOnTheRiderWearItDownUntilItFalls() {
        EntityDragonBase dragon = mount(DragonRiders.PILLAGER);
        // One tick lets the rider's hit part appear in the level before it is looked up.
        ticks(1);
        EntityDragonRiderPart part = all(EntityDragonRiderPart.class).getFirst();
        float health = dragon.getHealth();
        assertTrue(part.hurtServer(level, level.damageSources().playerAttack(player), 10.0F));
        // Ten damage leaves 14 rider health, and the mount's own health is unchanged, so the blow
        // struck the rider alone.
        assertEquals(14.0F, dragon.riderHealth);
        assertEquals(health, dragon.getHealth());

        // Twenty more is past the 14 left, which unseats the rider and removes its part.
        part.hurtServer(level, level.damageSources().playerAttack(player), 20.0F);
        assertEquals(DragonRiders.NONE, dragon.getVirtualRider());
        assertTrue(part.isRemoved());
        // the real pillager is spawned at the seat and killed by the player's blow
        assertTrue(all(Pillager.class).getFirst().isDeadOrDying());
        assertTrue(told(player, "iceandfire_fabric.rider.down"));
    }

    @Test
    void knightOutlivesItsDragon() {
        EntityDragonBase dragon = mount(DragonRiders.KNIGHT);
        // The knight spawned on the mount's death takes this 30 as its health, as checked below.
        dragon.riderHealth = 30.0F;
        dragon.hurtServer(level, level.damageSources().magic(), 100000.0F);
        EntityDreadKnight knight = all(EntityDreadKnight.class).getFirst();
        assertEquals(30.0F, knight.getHealth());
        assertTrue(knight.hasEffect(MobEffects.SLOW_FALLING));
        assertEquals(DragonRiders.NONE, dragon.getVirtualRider());
    }

    @Test
    void riderlessMountGoesWildThenTakesAPillagerAboard() {
        EntityDragonBase dragon = mount(DragonRiders.NONE);
        // Twenty ticks without a rider are enough for the mount to go berserk and for the player
        // to get the wild message.
        ticks(20);
        assertTrue(dragon.berserk);
        assertTrue(told(player, "iceandfire_fabric.rider.wild"));

        // A pillager 4 blocks off is taken aboard within 20 ticks, which removes it from the
        // level, calms the mount and clears the candidate.
        Pillager pillager = spawn(EntityTypes.PILLAGER, 4.5, 64.0, 0.5);
        ticks(20);
        assertEquals(DragonRiders.PILLAGER, dragon.getVirtualRider());
        assertFalse(dragon.berserk);
        assertTrue(pillager.isRemoved());
        assertNull(dragon.riderCandidate);
    }

    @Test
    void pillagerRiderLoosesOneArrowAVolleyThatFliesAtTheTarget() {
        EntityDragonBase dragon = mount(DragonRiders.PILLAGER);
        player.snapTo(15.5, 64.0, 0.5, 0.0F, 0.0F);
        dragon.setTarget(player);
        List<Arrow> arrows = all(Arrow.class);
        // The loop waits up to 45 ticks for the first arrow, then checks that the volley held
        // exactly one.
        for (int i = 0; i < 45 && arrows.isEmpty(); i++) {
            ticks(1);
            arrows = all(Arrow.class);
        }
        assertEquals(1, arrows.size());
        Arrow arrow = arrows.getFirst();
        assertSame(dragon, arrow.getOwner());
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.pickup);
        double x = arrow.getX();
        ticks(1);
        // on its way to the player (2.8 blocks a tick) or spent on a hit
        assertTrue(arrow.getX() > x + 2.0 || arrow.isRemoved());
    }

    @Test
    void warlordsVolleyPassesHisGrownMountsHead() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.ICE_DRAGON, 83, 0.5, 64.0, 0.5);
        // An elite pillager mount aged 83 carries the warlord, whose volley comes out as three
        // arrows.
        dragon.pillagerMount = dragon.eliteMount = true;
        DragonRiders.mount(dragon, DragonRiders.WARLORD);
        // facing the player, so its head lies on the volley's line
        dragon.snapTo(0.5, 64.0, 0.5, -90.0F, 0.0F);
        dragon.yBodyRot = -90.0F;
        player.snapTo(15.5, 64.0, 0.5, 0.0F, 0.0F);
        dragon.setTarget(player);
        float health = dragon.getHealth();
        // The loop waits up to 30 ticks for the volley to be loosed.
        for (int i = 0; i < 30 && all(Arrow.class).isEmpty(); i++) ticks(1);
        assertEquals(3, all(Arrow.class).size());
        // After 15 more ticks with the mount's health unchanged, none of the three arrows hit its
        // head on their way to the player.
        ticks(15);
        assertEquals(health, dragon.getHealth());
    }
}
