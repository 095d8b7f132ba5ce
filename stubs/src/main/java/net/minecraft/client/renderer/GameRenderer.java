// Stand-in for Minecraft's GameRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer;

import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Finds what the crosshair is on each tick, and draws each frame: the camera placed on the entity it
 * follows, the held item in first person and the player's post effects (drawing itself does nothing;
 * what the last frame drew in hand and its post effects are kept, for the launcher to print).
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private List<Identifier> postEffects = List.of();
    private ItemStack handDrawn = ItemStack.EMPTY;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** The item the last frame drew in the first-person hand; empty when none was drawn. */
    public ItemStack handDrawn() {
        return handDrawn;
    }

    /** The post effects drawn over the last frame. */
    public List<Identifier> postEffects() {
        return postEffects;
    }

    /** Sets the client's hit result: the nearest pickable entity the view crosses before the block it hits, else that block (or a miss). */
    public void pick(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null) return;
        double range = minecraft.player.blockInteractionRange();
        HitResult hit = camera.pick(range, partialTick, false);
        Vec3 eye = camera.getEyePosition();
        double nearest = hit.getType() == HitResult.Type.MISS ? range * range : hit.getLocation().distanceToSqr(eye);
        Vec3 to = eye.add(camera.getViewVector(partialTick).scale(range));
        for (Entity entity : minecraft.level.getEntities(camera, new AABB(eye, to).inflate(1.0), Entity::isPickable)) {
            if (entity == camera.getVehicle()) continue;
            Vec3 at = entity.getBoundingBox().clip(eye, to).orElse(null);
            if (at != null && at.distanceToSqr(eye) < nearest) {
                nearest = at.distanceToSqr(eye);
                hit = new EntityHitResult(entity, at);
            }
        }
        minecraft.hitResult = hit;
    }

    /** One frame of the level: the camera, the held item (first person) and the post effects. */
    public void render(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null) return;
        mainCamera.alignWithEntity(camera, partialTick);
        handDrawn = ItemStack.EMPTY;
        if (minecraft.options.getCameraType().isFirstPerson()) renderItemInHand(partialTick);
        postEffects = minecraft.player.getActivePostEffects();
    }

    /** Draws the held item in first person. */
    public void renderItemInHand(float partialTick) {
        handDrawn = minecraft.player.getMainHandItem();
    }
}
