/*
 * Seats the local player on a fire dragon through the server, then checks the client side of
 * riding. Control messages go out only when the jump key changes, carry the dragon's id and its
 * server position, and the server dragon follows them. A tamed dragon also switches the camera to
 * third person, at a distance the view key cycles.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageDragonControl;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

/** Riding a dragon the server seats the player on: controls sent on change, the dragon camera views and third person on an owned dragon. */
class DragonRidingTest extends Joined {

    private EntityFireDragon dragon(boolean owned) {
        EntityFireDragon dragon = spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 4.5);
        // A fixed age keeps the dragon the same on every run; the camera test derives its expected
        // distances from this dragon's render size.
        dragon.setAgeInDays(75);
        if (owned) dragon.tame(player);
        return dragon;
    }

    /** The player rides the dragon on the server, and the client takes the seat. */
    private void ride(EntityFireDragon dragon) {
        // The first step lets the client track the dragon before the mount. The second carries the
        // seating over, and assertSame checks that the client's own copy is the vehicle.
        steps(1);
        // An owned dragon is mounted by interacting with it; a wild one is forced on with
        // startRiding.
        if (dragon.isTame()) player.interactOn(dragon, InteractionHand.MAIN_HAND);
        else player.startRiding(dragon, true, false);
        steps(1);
        assertSame(mc.level.getEntity(dragon.getId()), mc.player.getVehicle());
    }

    @Test
    void theJumpKeyIsSentOncePerChangeAndReachesTheDragon() {
        EntityFireDragon dragon = dragon(true);
        ride(dragon);
        mc.options.keyJump.setDown(true);
        // Two ticks with the key held still yield one message, since a message goes out only on a
        // change of state.
        ClientKit.ticks(2);
        List<MessageDragonControl> sent = ClientKit.sent(MessageDragonControl.class);
        assertEquals(1, sent.size());
        assertEquals(dragon.getId(), sent.get(0).dragonId());
        assertEquals(1, sent.get(0).controlState());
        mc.options.keyJump.setDown(false);
        ClientKit.tick();
        assertEquals(0, ClientKit.sent(MessageDragonControl.class).get(0).controlState());

        mc.options.keyJump.setDown(true);
        // Full steps carry the message to the server, whose dragon's control state then follows
        // the key.
        steps(1);
        assertEquals(1, dragon.getControlState());
        mc.options.keyJump.setDown(false);
        steps(1);
        assertEquals(0, dragon.getControlState());
    }

    @Test
    void aKeyChangeSendsTheClimbingDragonsOwnPlaceSoNothingPullsItBack() {
        EntityFireDragon dragon = dragon(true);
        ride(dragon);
        mc.options.keyJump.setDown(true);
        steps(20);
        mc.options.keyJump.setDown(false);
        // One server tick and an exchange give the client the climbing dragon's latest place. The
        // message sent on release must carry exactly that y.
        level.getServer().tickServer();
        ClientKit.exchange(player);
        double y = dragon.getY();
        ClientKit.tick();
        assertEquals(y, ClientKit.sent(MessageDragonControl.class).get(0).posY());
    }

    /** How far behind the player's eyes the camera stands in a frame. */
    private static float zoom(Minecraft mc) {
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.alignWithEntity(mc.player, 1.0F);
        return (float) camera.position().distanceTo(mc.player.getEyePosition());
    }

    @Test
    void ownedDragonGoesThirdPersonAndTheViewKeyWidensTheCamera() {
        EntityFireDragon dragon = dragon(true);
        float scale = dragon.getRenderSize() / 3.0F;
        ride(dragon);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        // Worked example: with a render size of 6, scale is 2, so third person sits 4 + 2*3 = 10
        // from the eyes. One press gives 4 + 2*5 = 14, and a second press drops back to 4.
        assertEquals(4.0F + scale * 3.0F, zoom(mc), 1e-4F);

        ClientKit.press(IafKeybinds.dragonChangeView);
        assertEquals(4.0F + scale * 5.0F, zoom(mc), 1e-4F);
        ClientKit.press(IafKeybinds.dragonChangeView);
        assertEquals(4.0F, zoom(mc), 1e-4F);

        player.stopRiding();
        steps(1);
        // Dismounting restores first person, and a third-person view off the dragon keeps the
        // plain distance of 4.
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(4.0F, zoom(mc), 1e-4F);
    }

    @Test
    void aWildDragonLeavesTheCameraAlone() {
        ride(dragon(false));
        assertNotEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
    }
}
