// Stand-in for Minecraft's BeaconRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public final class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");

    private BeaconRenderer() {
    }

    /** Submits a beacon beam of the given height and colour; the stand-in draws nothing. */
    public static void submitBeaconBeam(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture, float scale,
            float animationTime, int minY, int height, int color, float innerRadius, float outerRadius) {
    }
}
