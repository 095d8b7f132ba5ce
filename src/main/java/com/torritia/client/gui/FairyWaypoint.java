package com.torritia.client.gui;

import com.torritia.message.MessageExiledSync;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.ExiledVariants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;

/**
 * Waypoints for the Exiled Fae's guidance:
 *
 *  - a beacon beam at the destination, clamped to the render distance;
 *  - a HUD pin over the destination in the fae's dress colour, pinned to the screen edge with a
 *    pointing arrow while the destination is off-screen;
 *  - a HUD pin over a hinted chest while the synced hint is valid.
 *
 * {@code init} hooks {@link LevelRenderEvents#COLLECT_SUBMITS}: it records the camera's view and
 * projection matrices for the HUD pins and submits the beam. Both steps are wrapped so a failure
 * only disables the waypoints.
 */
public final class FairyWaypoint {
    private static final Identifier TEX = Identifier.parse("iceandfire_fabric:textures/gui/exiled_pin.png");

    private static final int CELL = 64;
    /**
     * Five cells side by side, matching cell indices 0 to 4.
     */
    private static final int TEX_W = CELL * 5;
    private static final int TEX_H = CELL;
    private static final float PIN = 22;
    /**
     * Fraction of the cell height where the pin's tip sits; y0 is placed so the tip lands on the
     * target point.
     */
    private static final float TIP_AT = 60.5f / CELL;
    /**
     * Fraction of the cell height where the pin's ball is centred.
     */
    private static final float BALL_AT = 26f / CELL;
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJ = new Matrix4f();
    private static Vec3 cam = Vec3.ZERO;
    /**
     * Stays false until a frame's matrices were read, so hud draws nothing without them.
     */
    private static boolean framed;

    private FairyWaypoint() {}

    public static void init() {
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            try {
                CameraRenderState camera = context.levelState().cameraRenderState;
                VIEW.set(camera.viewRotationMatrix);
                PROJ.set(camera.projectionMatrix);
                // Beam and pins work relative to this position.
                cam = camera.pos;
                framed = true;
            } catch (Throwable ignoredOptionalApi) {
                framed = false;
            }
            try {
                beam(context.poseStack(), context.submitNodeCollector(), context.levelState().worldPartialTicks);
            } catch (Throwable ignoredOptionalApi) {}
        });
    }

    private static ExiledPixieData data() {
        return MessageExiledSync.client;
    }

    private static int color() {
        // Negative variants are raised to 0 before the lookup.
        return ExiledVariants.DRESS[ExiledVariants.of(Math.max(0, data().variant))];
    }

    private static @Nullable BlockPos goal(Minecraft mc) {
        ExiledPixieData data = data();
        if (data.stage != 2
                || data.current() == null
                || data.target == null
                || mc.level == null
                || !mc.level.dimension().identifier().toString().equals(data.targetLevel))
            return null;
        return data.goal();
    }

    private static @Nullable BlockPos chest(Minecraft mc) {
        CompoundTag extra = MessageExiledSync.extra;
        BlockPos hint =
                extra.getLong("Hint").map(BlockPos::of).orElse(null);
        if (hint == null
                || mc.level == null
                || extra.getLongOr("HintUntil", 0) <= mc.level.getGameTime()
                || !mc.level.dimension().identifier().toString().equals(extra.getStringOr("HintLevel", "")))
            return null;
        return hint;
    }

    private static void beam(PoseStack pose, SubmitNodeCollector buffers, float partial) {
        Minecraft mc = Minecraft.getInstance();
        BlockPos goal = goal(mc);
        if (goal == null || pose == null || buffers == null) return;
        double bx = goal.getX() + 0.5, bz = goal.getZ() + 0.5;
        double dx = bx - cam.x, dz = bz - cam.z;
        double d = Math.sqrt(dx * dx + dz * dz);
        // Within 6 blocks horizontally no beam is drawn.
        if (d < 6) return;
        // Keep the beam inside the render distance; past it the beam stands on the goal's bearing.
        double reach = Math.max(48, mc.options.getEffectiveRenderDistance() * 16 - 24);
        if (d > reach) {
            bx = cam.x + dx / d * reach;
            bz = cam.z + dz / d * reach;
        }
        int c = color();
        // Opaque ARGB from the dress colour.
        int col = ARGB.colorFromFloat(1f, ((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f);
        // The beam starts at the goal, or at the world bottom when clamped, and runs to the build limit.
        int base = d > reach ? mc.level.getMinY() : goal.getY();
        pose.pushPose();
        // Back from the block centre to its corner.
        pose.translate(bx - 0.5 - cam.x, base - cam.y, bz - 0.5 - cam.z);
        BeaconRenderer.submitBeaconBeam(
                pose,
                buffers,
                BeaconRenderer.BEAM_LOCATION,
                1f,
                Math.floorMod(mc.level.getGameTime(), 40) + partial,
                0,
                mc.level.getMaxY() + 1 - base,
                col,
                0.20f,
                0.30f);
        pose.popPose();
    }

    /** Draws the overlay pins for the goal and the chest hint. */
    public static void hud(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.gui.hud.isHidden() || !framed || MemoryOverlay.showing())
            return;
        float partial = delta.getGameTimeDeltaPartialTick(false);
        BlockPos goal = goal(mc);
        if (goal != null) {
            // TargetY, when synced, replaces the goal's own Y for the pin height.
            int y = MessageExiledSync.extra.getIntOr("TargetY", goal.getY());
            pin(g, mc, new Vec3(goal.getX() + 0.5, y + 2.6, goal.getZ() + 0.5), color(), 3, partial);
        }
        BlockPos chest = chest(mc);
        if (chest != null)
            pin(g, mc, new Vec3(chest.getX() + 0.5, chest.getY() + 1.8, chest.getZ() + 0.5), 0xF2C14E, 4, partial);
    }

    /** Draws one 64-px cell of the sheet at the given size: 0 body, 1 inner white, 2 arrow, 3 goal symbol, 4 chest. */
    private static void cell(GuiGraphicsExtractor g, float x, float y, float size, int col, int tint) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        float k = size / CELL;
        g.pose().scale(k, k);
        g.blit(
                RenderPipelines.GUI_TEXTURED, TEX,
                0, 0, col * CELL, 0, CELL, CELL, CELL, CELL, TEX_W, TEX_H, tint);
        g.pose().popMatrix();
    }

    private static void pin(GuiGraphicsExtractor g, Minecraft mc, Vec3 at, int rgb, int symbol, float partial) {
        int sw = g.guiWidth(), sh = g.guiHeight();
        Vector4f eye = new Vector4f(
                (float) (at.x - cam.x), (float) (at.y - cam.y), (float) (at.z - cam.z), 1);
        VIEW.transform(eye);
        Vector4f clip = new Vector4f(eye);
        PROJ.transform(clip);
        // A w near or below zero means the point is at or behind the camera plane. w is then
        // clamped so the divide below stays finite.
        boolean behind = clip.w() < 0.05f;
        float w = Math.max(0.05f, Math.abs(clip.w()));
        float sx = (clip.x() / w * 0.5f + 0.5f) * sw;
        float sy = (0.5f - clip.y() / w * 0.5f) * sh;
        // Pins stay inside this inset rectangle: 24 px at the sides, 26 at the top, 56 at the
        // bottom.
        float m = 24, top = 26, bottom = sh - 56, cx = sw / 2f, cy = sh / 2f;
        boolean off = behind || sx < m || sx > sw - m || sy < top || sy > bottom;
        float angle = 0;
        if (off) {
            // When behind, the projected position is unreliable, so the view-space direction is
            // used instead. eye.y is negated because screen y grows downward.
            float dx = eye.x(), dy = -eye.y();
            if (!behind) {
                dx = sx - cx;
                dy = sy - cy;
            } else if (Math.abs(dx) < 0.25f * Math.abs(eye.z()) && Math.abs(dy) < 0.25f * Math.abs(eye.z())) {
                dy = Math.abs(eye.z()); // straight behind: point downward
            }
            // Scale the direction so it meets the inset rectangle on the nearer side. A near-zero
            // axis gets MAX_VALUE so the other axis decides. Example: sw = 320, m = 24, dx = 200
            // gives kx = (320 - 24 - 160) / 200 = 0.68.
            float kx = Math.abs(dx) < 1e-3f ? Float.MAX_VALUE : ((dx > 0 ? sw - m - cx : cx - m) / Math.abs(dx));
            float ky =
                    Math.abs(dy) < 1e-3f ? Float.MAX_VALUE : ((dy > 0 ? bottom - cy : cy - top) / Math.abs(dy));
            float k = Math.min(kx, ky);
            sx = cx + dx * k;
            sy = cy + dy * k;
            angle = (float) Math.atan2(dy, dx);
        }
        double ddx = at.x - mc.player.getX(), ddz = at.z - mc.player.getZ();
        double dist = Math.sqrt(ddx * ddx + ddz * ddz);
        float alpha = Mth.clamp((float) ((dist - 2) / 3), 0, 1); // fades in between 2 and 5 m
        if (alpha <= 0) return;
        // dim the pin while it sits over the crosshair
        if (!off && Math.abs(sx - cx) < 14 && Math.abs(sy - (PIN * 0.5f) - cy) < PIN * 0.7f) alpha *= 0.7f;
        // Once visible, alpha never drops below 8.
        int a = Math.max(8, (int) (alpha * 255));
        int tint = (a << 24) | (rgb & 0xFFFFFF);
        // off-screen: an arrow at the screen edge points toward the target
        float px = sx, tip = sy;
        if (off) {
            g.pose().pushMatrix();
            g.pose().translate(sx, sy);
            g.pose().rotate(angle);
            cell(g, -9, -9, 18, 2, tint);
            g.pose().popMatrix();
            px = sx - Mth.cos(angle) * 18; // pin sits behind the arrow
            // The tip is shifted by the tip-to-ball offset so the ball, not the tip, lands 18 px
            // back from the arrow.
            tip = sy - Mth.sin(angle) * 18 + (TIP_AT - BALL_AT) * PIN; // pin's ball centred there
        }
        float x0 = px - PIN / 2, y0 = tip - TIP_AT * PIN;
        // Drawn in order: white, then body, then symbol on top.
        cell(g, x0, y0, PIN, 1, (a << 24) | 0xFFFFFF); // crisp inner white
        cell(g, x0, y0, PIN, 0, tint); // body in the colour
        // The symbol uses 42% of each channel. Example: 0xF2C14E becomes 0x655120.
        int dark = ((int) (((rgb >> 16) & 255) * 0.42f) << 16) | ((int) (((rgb >> 8) & 255) * 0.42f) << 8)
                | (int) ((rgb & 255) * 0.42f);
        cell(g, x0, y0, PIN, symbol, (a << 24) | dark);
        String d = (int) dist + " m";
        int ix = (int) px, iy = (int) tip + 2;
        if (off) { // label on the pin's side facing away from the screen edge
            float ox = -Mth.cos(angle), oy = -Mth.sin(angle);
            float ball = tip - (TIP_AT - BALL_AT) * PIN;
            // Half the text width, weighted by the horizontal component, keeps the label clear of
            // the pin sideways.
            ix = (int) (px + ox * (PIN * 0.7f + mc.font.width(d) / 2f * Math.abs(ox)));
            iy = (int) (ball + oy * PIN * 0.75f - 4);
        }
        g.text(mc.font, d, ix - mc.font.width(d) / 2, iy, (a << 24) | 0xFFFFFF, true);
    }
}
