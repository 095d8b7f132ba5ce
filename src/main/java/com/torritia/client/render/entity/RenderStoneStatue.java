/*
 * Renders a stone statue by rebuilding the trapped mob as a mannequin entity, posing it to the
 * statue, and submitting it through that mob's own renderer with its textures swapped for stone
 * ones. A crack overlay is added when the statue is damaged. Mannequins are cached in
 * hollowEntityMap and given id -1 minus the statue id, which lets the cache later find and drop
 * entries whose statue is gone or whose level changed. Player statues are drawn as zombie
 * mannequins without the player's tag.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.render.IafRenderType;
import com.torritia.client.render.RetexturingCollector;
import com.torritia.client.render.StoneTextures;
import com.torritia.entity.EntityStoneStatue;
import com.torritia.entity.EntityTroll;
import com.torritia.util.EntityNbt;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;

public class RenderStoneStatue extends IafEntityRenderer<EntityStoneStatue> {

	private static final Identifier STONE = Identifier.withDefaultNamespace("textures/block/stone.png");
	protected static final Identifier[] DESTROY_STAGES;
	static {
		// Ten crack textures, destroy_stage_0 through destroy_stage_9, indexed by the clamped
		// crack stage in submit.
		DESTROY_STAGES = new Identifier[10];
		for (int i = 0; i < 10; i++) {
			DESTROY_STAGES[i] = Identifier.withDefaultNamespace("textures/block/destroy_stage_" + i + ".png");
		}
	}

	/**
	 * Keys are the trapped type string followed directly by the statue id; a type string "T" with
	 * id 42 gives "T42".
	 */
	private final Map<String, Entity> hollowEntityMap = new HashMap<>();

	public RenderStoneStatue(EntityRendererProvider.Context context) {
		super(context);
	}

	// cached mannequin of the statue's stored entity, keyed by stored type and statue id
	private Entity statueEntity(EntityStoneStatue statue) {
		String key = statue.getTrappedEntityTypeString() + statue.getId();
		Entity entity = hollowEntityMap.get(key);
		ClientLevel level = Minecraft.getInstance().level;
		// A mannequin created in an earlier ClientLevel is discarded so a new one is built for the
		// current level.
		if (entity != null && entity.level() != level) {
			entity = null;
		}
		// Pruning runs only on a cache miss and relies on the id mapping. Statue 42 gets mannequin
		// id -43, and -1-(-43) recovers 42 for the lookup.
		if (entity == null && level != null) {
			// Drop mannequins from another level or whose statue is no longer loaded.
			hollowEntityMap.values().removeIf(cached -> cached.level() != level
					|| !(level.getEntity(-1 - cached.getId()) instanceof EntityStoneStatue));
			EntityType<?> type = statue.getTrappedEntityType();
			if (type == EntityTypes.PLAYER) {
				type = EntityTypes.ZOMBIE;
			}
			// create can return null, in which case nothing is cached and submit returns without
			// drawing.
			entity = type.create(Minecraft.getInstance().level, EntitySpawnReason.LOAD);
			if (entity != null) {
				entity.setId(-1 - statue.getId());
				try {
					if (type != EntityTypes.ZOMBIE || statue.getTrappedEntityType() != EntityTypes.PLAYER) {
						// never load the player tag into a mannequin zombie
						EntityNbt.load(entity, statue.getTrappedTag());
					}
				} catch (Exception e) {
					IafMod.LOGGER.warn("Mob {} could not build statue NBT", statue.getTrappedEntityTypeString());
				}
				// The mannequin is cached even if loading its tag failed, so it renders with
				// default data.
				hollowEntityMap.put(key, entity);
			}
		}
		return entity;
	}

	@Override
	public void submit(IafEntityRenderer.State<EntityStoneStatue> state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		EntityStoneStatue statue = state.entity;
		if (statue == null) {
			return;
		}
		Entity inside = statueEntity(statue);
		if (inside == null) {
			return;
		}
		// pose the mannequin to the statue's facing, then render it with the stone texture
		float yaw = Mth.lerp(state.partialTick, statue.yRotO, statue.getYRot());
		// Current and previous rotations and positions are set to the same values so any
		// interpolation yields this exact pose. This is also why createRenderState can be given a
		// partial tick of 0.
		inside.setYRot(yaw);
		inside.yRotO = yaw;
		inside.setXRot(0.0F);
		inside.xRotO = 0.0F;
		inside.setPos(statue.getX(), statue.getY(), statue.getZ());
		inside.xo = inside.getX();
		inside.yo = inside.getY();
		inside.zo = inside.getZ();
		inside.tickCount = 0;
		if (inside instanceof LivingEntity living) {
			living.yBodyRot = yaw;
			living.yBodyRotO = yaw;
			living.yHeadRot = yaw;
			living.yHeadRotO = yaw;
			// Clearing hurtTime and deathTime keeps a damaged or dying mob's hurt or death pose
			// off the statue.
			living.hurtTime = 0;
			living.deathTime = 0;
		}
		// build the mannequin's entity-render state against its own renderer, and submit via that renderer's submit
		EntityRenderer<Entity, EntityRenderState> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(inside);
		EntityRenderState insideState = renderer.createRenderState(inside, 0.0F);
		// The mannequin takes the statue's light and draws no name tag or shadow of its own.
		insideState.lightCoords = state.lightCoords;
		insideState.nameTag = null;
		insideState.shadowPieces.clear();
		// Used when StoneTextures has no stone counterpart for a render type.
		RenderType fallback = IafRenderType.getStoneMobRenderType(200.0F, 200.0F);
		// trolls have a dedicated stone texture; other mobs use their stone texture or the generic stone render type
		Function<RenderType, RenderType> stone = inside instanceof EntityTroll troll
				? (type -> RenderTypes.entityCutout(troll.getTrollType().TEXTURE_STONE))
				: (type -> StoneTextures.of(type).map(RenderTypes::entityCutout).orElse(fallback));

		poseStack.pushPose();
		// RetexturingCollector wraps the real collector and passes each render type the mob
		// requests through the stone mapping.
		renderer.submit(insideState, poseStack, new RetexturingCollector(collector, stone), camera);
		if (statue.getCrackAmount() >= 1) {
			// Crack amounts 1 to 10 map to stages 0 to 9. Crack 3 gives destroy_stage_2, higher
			// values clamp to stage 9, and 0 draws no overlay.
			int stage = Mth.clamp(statue.getCrackAmount() - 1, 0, DESTROY_STAGES.length - 1);
			// The same render state is submitted a second time so the crack texture is laid over
			// the stone body.
			renderer.submit(insideState, poseStack, new RetexturingCollector(collector, IafRenderType.getStoneCrackRenderType(DESTROY_STAGES[stage])), camera);
		}
		poseStack.popPose();
		super.submit(state, poseStack, collector, camera);
	}
}
