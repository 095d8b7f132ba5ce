// Stand-in for Minecraft's GameRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/**
 * Finds what the crosshair is on each tick, and draws each frame as the game does: the camera placed
 * on the entity it follows, then the level (each entity's and block entity's render state extracted,
 * then submitted through its renderer; the mods' level submits; the particles), the held item in
 * first person and the player's post effects. Drawing itself does nothing; what the last frame drew
 * in hand and its post effects are kept, for the launcher to print.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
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

    /** One frame: the camera, the level, the held item (first person) and the post effects. */
    public void render(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null) return;
        mainCamera.alignWithEntity(camera, partialTick);
        if (minecraft.level != null) renderLevel(partialTick);
        handDrawn = ItemStack.EMPTY;
        if (minecraft.options.getCameraType().isFirstPerson()) renderItemInHand(partialTick);
        postEffects = minecraft.player.getActivePostEffects();
    }

    /**
     * The level as the camera sees it: the entities in view (not the camera's own in first person)
     * and the block entities of the loaded chunks within the render distance are extracted, then
     * submitted; then Fabric's level submits are collected and the particles drawn.
     */
    private void renderLevel(float partialTick) {
        LevelRenderState levelState = new LevelRenderState();
        CameraRenderState cameraState = levelState.cameraRenderState;
        Vec3 cam = mainCamera.position();
        cameraState.pos = cam;
        cameraState.orientation = new Quaternionf(mainCamera.rotation());
        cameraState.viewRotationMatrix.rotation(new Quaternionf(mainCamera.rotation()).conjugate());
        int distance = minecraft.options.getEffectiveRenderDistance() * 16;
        cameraState.projectionMatrix.setPerspective((float) Math.toRadians(70.0),
                minecraft.getWindowWidth() / (float) minecraft.getWindowHeight(), 0.05F, distance * 4.0F);
        levelState.worldPartialTicks = partialTick;
        Frustum frustum = new Frustum();
        PoseStack poseStack = new PoseStack();
        SubmitNodeStorage collector = new SubmitNodeStorage();

        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        List<EntityRenderState> entities = new ArrayList<>();
        for (Entity entity : List.copyOf(minecraft.level.getAllEntities())) {
            if (entity == minecraft.getCameraEntity() && minecraft.options.getCameraType().isFirstPerson()) continue;
            if (dispatcher.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) entities.add(dispatcher.extractEntity(entity, partialTick));
        }
        List<Runnable> blockEntities = new ArrayList<>();
        ChunkPos centre = ChunkPos.containing(net.minecraft.core.BlockPos.containing(cam));
        for (int x = centre.x() - distance / 16; x <= centre.x() + distance / 16; x++) {
            for (int z = centre.z() - distance / 16; z <= centre.z() + distance / 16; z++) {
                ChunkAccess chunk = minecraft.level.getChunkIfLoaded(new ChunkPos(x, z));
                if (chunk instanceof LevelChunk level) {
                    for (BlockEntity blockEntity : List.copyOf(level.getBlockEntities().values())) {
                        Runnable submit = extract(blockEntity, partialTick, cameraState, poseStack, collector);
                        if (submit != null) blockEntities.add(submit);
                    }
                }
            }
        }
        for (EntityRenderState state : entities) {
            dispatcher.submit(state, cameraState, state.x - cam.x, state.y - cam.y, state.z - cam.z, poseStack, collector);
        }
        blockEntities.forEach(Runnable::run);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderEvents.LevelRenderContext() {
            @Override
            public LevelRenderState levelState() {
                return levelState;
            }

            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return collector;
            }
        });
        for (ParticleGroupRenderState particles : minecraft.particleEngine.extract(frustum, mainCamera, partialTick)) {
            particles.submit(collector, cameraState);
        }
    }

    /** Extracts the block entity's state through its renderer (made on first use); what submits it, or null with no renderer. */
    @SuppressWarnings("unchecked")
    private <T extends BlockEntity, S extends BlockEntityRenderState> Runnable extract(T blockEntity, float partialTick,
            CameraRenderState cameraState, PoseStack poseStack, SubmitNodeCollector collector) {
        BlockEntityRenderer<T, S> renderer = (BlockEntityRenderer<T, S>) blockEntityRenderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.provider(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
        if (renderer == null) return null;
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, cameraState.pos, null);
        return () -> {
            poseStack.pushPose();
            poseStack.translate(state.blockPos.getX() - cameraState.pos.x, state.blockPos.getY() - cameraState.pos.y,
                    state.blockPos.getZ() - cameraState.pos.z);
            renderer.submit(state, poseStack, collector, cameraState);
            poseStack.popPose();
        };
    }

    /** Draws the held item in first person. */
    public void renderItemInHand(float partialTick) {
        handDrawn = minecraft.player.getMainHandItem();
    }
}
