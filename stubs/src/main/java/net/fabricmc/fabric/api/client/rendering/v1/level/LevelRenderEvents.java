// Stand-in for Fabric API's LevelRenderEvents (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = EventFactory.createArrayBacked(CollectSubmits.class,
            callbacks -> context -> {
                for (CollectSubmits callback : callbacks) callback.collectSubmits(context);
            });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    public interface LevelRenderContext {
        LevelRenderState levelState();

        PoseStack poseStack();

        SubmitNodeCollector submitNodeCollector();
    }
}
