package com.torritia.client.render.entity;

import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadKnight;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.IafItemRegistry;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side visual riders for mounted dragons. Each dragon with a virtual rider keeps one client-only rider entity,
 * which is placed at the dragon's {@link DragonRiders#seat rider anchor} every frame and drawn as an extra render
 * state of the dragon.
 */
public final class DragonRiderRender {
    /**
     * Weak keys let an entry drop once nothing else holds the dragon, so a removed dragon does not
     * keep its rider entity alive.
     */
    private static final Map<EntityDragonBase, Drawn> DRAWN = new WeakHashMap<>();

    private DragonRiderRender() {
    }

    /**
     * The kind is kept next to the entity so that a change of rider kind rebuilds the entity
     * instead of reusing the wrong one.
     */
    private record Drawn(LivingEntity entity, int kind) {
    }

    /**
     * Extracts the rider's render state into {@code state.extra}, with its offset from the dragon in
     * {@code state.extraOffset}. Does nothing when the dragon has no virtual rider, is dead or is not in a client level.
     */
    static void extract(EntityDragonBase dragon, IafMobRenderer.State<EntityDragonBase> state,
            float partialTicks, EntityRenderDispatcher dispatcher) {
        int kind = dragon.getVirtualRider();
        if (kind == 0 || dragon.isModelDead() || !(dragon.level() instanceof ClientLevel level)) {
            return;
        }
        Drawn drawn = DRAWN.get(dragon);
        // Rebuild when there is no rider yet, the kind changed, or the cached rider belongs to a
        // level other than the dragon's current one.
        if (drawn == null || drawn.kind != kind || drawn.entity.level() != level) {
            LivingEntity entity = make(dragon, kind, level);
            // Nothing is cached on failure, so creation is tried again on the next frame.
            if (entity == null) {
                return;
            }
            // A negative id derived from the dragon's, so it doesn't collide with real entities.
            entity.setId(-1000 - dragon.getId());
            drawn = new Drawn(entity, kind);
            DRAWN.put(dragon, drawn);
        }

        LivingEntity entity = drawn.entity;
        // The seat offset is measured along the dragon's facing, then turned to the rendered body yaw.
        float seatYaw = dragon.getYRot() * Mth.DEG_TO_RAD;
        Vec3 local = DragonRiders.seat(dragon).subtract(dragon.position());
        // Only the seat's distance along the dragon's facing (-sin yaw, cos yaw) is kept; any
        // sideways part is dropped. At yaw 90 with local (-1.5, 2, 0), seatX is 1.5, the same as
        // yaw 0 with local (0, 2, 1.5).
        double seatX = local.x * -Mth.sin(seatYaw) + local.z * Mth.cos(seatYaw);
        float bodyYaw = state.bodyRot;
        float bodyTurn = bodyYaw * Mth.DEG_TO_RAD;
        // This offset is relative to the dragon's interpolated position and is also stored as
        // extraOffset for drawing.
        Vec3 offset = new Vec3(-Mth.sin(bodyTurn) * seatX, local.y, Mth.cos(bodyTurn) * seatX);
        double x = Mth.lerp(partialTicks, dragon.xo, dragon.getX()) + offset.x;
        double y = Mth.lerp(partialTicks, dragon.yo, dragon.getY()) + offset.y;
        double z = Mth.lerp(partialTicks, dragon.zo, dragon.getZ()) + offset.z;
        // The rider's head follows the dragon's head, kept within 50 degrees of the body.
        float headYaw = Mth.rotLerp(partialTicks, dragon.yHeadRotO, dragon.yHeadRot);
        // Body 10 and head 80 give a difference of 70, clamped to 50, so the head yaw is 60.
        headYaw = bodyYaw + Mth.clamp(Mth.wrapDegrees(headYaw - bodyYaw), -50, 50);
        entity.setPos(x, y, z);
        entity.setYRot(bodyYaw);
        entity.setXRot(0);
        // Old and current position and rotation are made equal so that interpolation during
        // extraction cannot move the rider away from this frame's seat.
        entity.setOldPosAndRot();
        entity.yBodyRot = bodyYaw;
        entity.yBodyRotO = bodyYaw;
        entity.yHeadRot = headYaw;
        entity.yHeadRotO = headYaw;
        entity.tickCount = dragon.tickCount;
        // Negative riderHurtTime values reach hurtTime as 0; the red overlay below tests
        // riderHurtTime itself.
        entity.hurtTime = Math.max(0, dragon.riderHurtTime);

        // The dispatcher picks the rider's own renderer, so the state type depends on the kind.
        EntityRenderState rider = dispatcher.extractEntity(entity, partialTicks);
        if (rider instanceof IllagerRenderState illager) {
            illager.isRiding = true;
        }
        if (rider instanceof HumanoidRenderState humanoid) {
            humanoid.isPassenger = true;
        }
        if (rider instanceof LivingEntityRenderState living) {
            // The rider flashes red while it is hurt.
            living.hasRedOverlay = dragon.riderHurtTime > 0;
        }
        // Only the dragon casts a shadow; the rider has no shadow and no name tag.
        rider.shadowRadius = 0;
        // Extraction may already have filled shadow pieces, so zeroing the radius alone is not
        // enough.
        rider.shadowPieces.clear();
        rider.nameTag = null;
        state.extra = rider;
        state.extraOffset = offset;
    }

    /**
     * Creates the rider entity for this kind: a dread knight for kind 3, otherwise a pillager with a crossbow, wearing
     * the ominous banner for kind 2. Returns {@code null} if the entity could not be created.
     */
    private static LivingEntity make(EntityDragonBase dragon, int kind, ClientLevel level) {
        // Kind 0 never reaches here. Kind 3 is the dread knight, any other kind a pillager, and
        // only kind 2 adds the banner.
        if (kind == 3) {
            EntityDreadKnight knight = IafEntityRegistry.DREAD_KNIGHT.create(level, EntitySpawnReason.LOAD);
            if (knight == null) {
                return null;
            }
            // Armor variant and shield are picked from the dragon's UUID, so the same dragon always gets the same
            // look.
            int variant = Math.floorMod(dragon.getUUID().hashCode(), 6);
            knight.seatedOnDragon = true;
            knight.setArmorVariant(variant % 3);
            knight.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(IafItemRegistry.DREAD_KNIGHT_SWORD));
            if (variant >= 3) {
                knight.setItemSlot(EquipmentSlot.OFFHAND, knight.generateShield());
            }
            return knight;
        }
        LivingEntity pillager = EntityTypes.PILLAGER.create(level, EntitySpawnReason.LOAD);
        if (pillager == null) {
            return null;
        }
        pillager.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
        if (kind == 2) {
            pillager.setItemSlot(EquipmentSlot.HEAD, Raid.getOminousBannerInstance(
                    level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN)));
        }
        return pillager;
    }
}
