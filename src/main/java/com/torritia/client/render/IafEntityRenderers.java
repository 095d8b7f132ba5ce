/*
 * Builds the shared dragon and sea serpent models, then binds each of the mod's entity types to a
 * renderer provider. init first sets up the dragon animation library and serpent models and loads
 * four Tabula models into static fields. Several providers share those models. Each entity binding
 * goes through register, which records the type in REGISTERED and passes it to Fabric's
 * EntityRendererRegistry. A scan of the entity registry then gives every mod type missing from
 * REGISTERED an empty renderer, so the scan must follow all register calls. Block entity renderers
 * are bound last and bypass REGISTERED.
 */
package com.torritia.client.render;

import com.torritia.IafMod;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.model.ModelMyrmexQueen;
import com.torritia.client.model.ModelMyrmexRoyal;
import com.torritia.client.model.ModelMyrmexSentinel;
import com.torritia.client.model.ModelMyrmexSoldier;
import com.torritia.client.model.ModelMyrmexWorker;
import com.torritia.client.model.animator.FireDragonTabulaModelAnimator;
import com.torritia.client.model.animator.IceDragonTabulaModelAnimator;
import com.torritia.client.model.animator.LightningTabulaDragonAnimator;
import com.torritia.client.model.animator.SeaSerpentTabulaModelAnimator;
import com.torritia.client.model.util.DragonAnimationsLibrary;
import com.torritia.client.model.util.EnumDragonModelTypes;
import com.torritia.client.model.util.EnumDragonPoses;
import com.torritia.client.model.util.EnumSeaSerpentAnimations;
import com.torritia.client.model.util.TabulaModelHandlerHelper;
import com.torritia.client.render.entity.RenderAmphithere;
import com.torritia.client.render.entity.RenderAmphithereArrow;
import com.torritia.client.render.entity.RenderChainTie;
import com.torritia.client.render.entity.RenderCockatrice;
import com.torritia.client.render.entity.RenderCryonaAsleep;
import com.torritia.client.render.entity.RenderCyclops;
import com.torritia.client.render.entity.RenderDeathWorm;
import com.torritia.client.render.entity.RenderDragonArrow;
import com.torritia.client.render.entity.RenderDragonBase;
import com.torritia.client.render.entity.RenderDragonEgg;
import com.torritia.client.render.entity.RenderDragonFireCharge;
import com.torritia.client.render.entity.RenderDragonLightningCharge;
import com.torritia.client.render.entity.RenderDragonSkull;
import com.torritia.client.render.entity.RenderDreadBeast;
import com.torritia.client.render.entity.RenderDreadGhoul;
import com.torritia.client.render.entity.RenderDreadHorse;
import com.torritia.client.render.entity.RenderDreadKnight;
import com.torritia.client.render.entity.RenderDreadLich;
import com.torritia.client.render.entity.RenderDreadLichSkull;
import com.torritia.client.render.entity.RenderDreadQueen;
import com.torritia.client.render.entity.RenderDreadScuttler;
import com.torritia.client.render.entity.RenderDreadThrall;
import com.torritia.client.render.entity.RenderExiledPixie;
import com.torritia.client.render.entity.RenderGhost;
import com.torritia.client.render.entity.RenderGhostSword;
import com.torritia.client.render.entity.RenderGorgon;
import com.torritia.client.render.entity.RenderHippocampus;
import com.torritia.client.render.entity.RenderHippogryph;
import com.torritia.client.render.entity.RenderHydra;
import com.torritia.client.render.entity.RenderHydraArrow;
import com.torritia.client.render.entity.RenderLightningDragon;
import com.torritia.client.render.entity.RenderMobSkull;
import com.torritia.client.render.entity.RenderMyrmexBase;
import com.torritia.client.render.entity.RenderMyrmexEgg;
import com.torritia.client.render.entity.RenderNothing;
import com.torritia.client.render.entity.RenderPart;
import com.torritia.client.render.entity.RenderPixie;
import com.torritia.client.render.entity.RenderSeaSerpent;
import com.torritia.client.render.entity.RenderSeaSerpentArrow;
import com.torritia.client.render.entity.RenderSiren;
import com.torritia.client.render.entity.RenderStoneStatue;
import com.torritia.client.render.entity.RenderStymphalianArrow;
import com.torritia.client.render.entity.RenderStymphalianBird;
import com.torritia.client.render.entity.RenderStymphalianFeather;
import com.torritia.client.render.entity.RenderTideTrident;
import com.torritia.client.render.entity.RenderTroll;
import com.torritia.client.render.entity.RenderVfx;
import com.torritia.client.render.tile.RenderDreadPortal;
import com.torritia.client.render.tile.RenderDreadSpawner;
import com.torritia.client.render.tile.RenderEggInIce;
import com.torritia.client.render.tile.RenderGhostChest;
import com.torritia.client.render.tile.RenderJar;
import com.torritia.client.render.tile.RenderLectern;
import com.torritia.client.render.tile.RenderPixieHouse;
import com.torritia.client.render.tile.RenderPodium;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.tile.IafTileEntityRegistry;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Binds every IaF entity to a renderer on Fabric's own registry. */
public final class IafEntityRenderers {

	/**
	 * Holds the types bound through register. The fallback scan in init checks this set, so a type
	 * bound by calling EntityRendererRegistry directly would be flagged and bound a second time.
	 * Adding a type twice leaves the set unchanged.
	 */
	private static final Set<EntityType<?>> REGISTERED = new HashSet<>();
	/**
	 * These four models are null until init assigns them. The provider lambdas read the fields
	 * when they are invoked, not when they are registered, so each renderer gets the instance init
	 * loaded. One instance is shared by every renderer that names it.
	 */
	public static TabulaModel FIRE_DRAGON_BASE_MODEL;
	public static TabulaModel ICE_DRAGON_BASE_MODEL;
	public static TabulaModel LIGHTNING_DRAGON_BASE_MODEL;
	public static TabulaModel SEA_SERPENT_BASE_MODEL;

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private IafEntityRenderers() {}

	/**
	 * Must run on the client before any entity is drawn, because it is the only place renderers
	 * are bound. It builds models and registers renderers each time it is called, so it is meant
	 * to be called once.
	 */
	public static void init() {
		// Runs before the Tabula models and their animators below are built.
		DragonAnimationsLibrary.register(EnumDragonPoses.values(), EnumDragonModelTypes.values());
		EnumSeaSerpentAnimations.initializeSerpentModels();

		/* The Tabula models, built once and shared by every renderer that needs them. */
		try {
			// Each model pairs a resource path, given without an extension, with its animator. The
			// ice model is shared by ICE_DRAGON, DRAGON_SKULL and BLACK_FROST_GUARD. The fire
			// model is shared by FIRE_DRAGON and DRAGON_SKULL.
			FIRE_DRAGON_BASE_MODEL = new TabulaModel(
					TabulaModelHandlerHelper.loadTabulaModel(
							"/assets/iceandfire_fabric/models/tabula/firedragon/firedragon_ground"),
					new FireDragonTabulaModelAnimator());
			ICE_DRAGON_BASE_MODEL = new TabulaModel(
					TabulaModelHandlerHelper.loadTabulaModel(
							"/assets/iceandfire_fabric/models/tabula/icedragon/icedragon_ground"),
					new IceDragonTabulaModelAnimator());
			LIGHTNING_DRAGON_BASE_MODEL = new TabulaModel(
					TabulaModelHandlerHelper.loadTabulaModel(
							"/assets/iceandfire_fabric/models/tabula/lightningdragon/lightningdragon_ground"),
					new LightningTabulaDragonAnimator());
			SEA_SERPENT_BASE_MODEL = new TabulaModel(
					TabulaModelHandlerHelper.loadTabulaModel(
							"/assets/iceandfire_fabric/models/tabula/seaserpent/seaserpent"),
					new SeaSerpentTabulaModelAnimator());
		} catch (IOException e) {
			// If any of the four loads fails, init stops here and no entity or block entity
			// renderer is registered. Models assigned before the failure stay set. The checked
			// IOException is wrapped so that init needs no throws clause.
			throw new IllegalStateException("Couldn't load the Tabula models", e);
		}

		// The trailing int differs per dragon: 0 for fire, 1 for ice and 2 for lightning.
		// BLACK_FROST_GUARD reuses the ice model and 1.
		register(IafEntityRegistry.FIRE_DRAGON, context -> new RenderDragonBase(context, FIRE_DRAGON_BASE_MODEL, 0));
		register(IafEntityRegistry.ICE_DRAGON, context -> new RenderDragonBase(context, ICE_DRAGON_BASE_MODEL, 1));
		register(IafEntityRegistry.LIGHTNING_DRAGON,
				context -> new RenderLightningDragon(context, LIGHTNING_DRAGON_BASE_MODEL, 2));
		register(IafEntityRegistry.DRAGON_EGG, RenderDragonEgg::new);
		register(IafEntityRegistry.DRAGON_ARROW, RenderDragonArrow::new);
		// The skull renderer receives all three dragon models rather than one.
		register(IafEntityRegistry.DRAGON_SKULL, context -> new RenderDragonSkull(context, FIRE_DRAGON_BASE_MODEL,
				ICE_DRAGON_BASE_MODEL, LIGHTNING_DRAGON_BASE_MODEL));
		// One renderer class serves both charges, and only the boolean differs: true for fire,
		// false for ice.
		register(IafEntityRegistry.FIRE_DRAGON_CHARGE, context -> new RenderDragonFireCharge(context, true));
		register(IafEntityRegistry.ICE_DRAGON_CHARGE, context -> new RenderDragonFireCharge(context, false));
		register(IafEntityRegistry.LIGHTNING_DRAGON_CHARGE, RenderDragonLightningCharge::new);

		/* Plain thrown items, drawn as their item. */
		register(IafEntityRegistry.HIPPOGRYPH_EGG, ThrownItemRenderer::new);

		// A constructor reference works as a provider when the renderer's constructor takes only
		// the context.
		register(IafEntityRegistry.HIPPOGRYPH, RenderHippogryph::new);
		register(IafEntityRegistry.STONE_STATUE, RenderStoneStatue::new);
		register(IafEntityRegistry.GORGON, RenderGorgon::new);
		register(IafEntityRegistry.PIXIE, RenderPixie::new);
		register(IafEntityRegistry.EXILED_PIXIE, RenderExiledPixie::new);
		register(IafEntityRegistry.CYCLOPS, RenderCyclops::new);
		register(IafEntityRegistry.SIREN, RenderSiren::new);
		register(IafEntityRegistry.HIPPOCAMPUS, RenderHippocampus::new);
		register(IafEntityRegistry.DEATH_WORM, RenderDeathWorm::new);
		// Like the hippogryph egg, the death worm and cockatrice eggs are drawn as their item by
		// ThrownItemRenderer.
		register(IafEntityRegistry.DEATH_WORM_EGG, ThrownItemRenderer::new);
		register(IafEntityRegistry.COCKATRICE, RenderCockatrice::new);
		register(IafEntityRegistry.COCKATRICE_EGG, ThrownItemRenderer::new);
		register(IafEntityRegistry.STYMPHALIAN_BIRD, RenderStymphalianBird::new);
		register(IafEntityRegistry.STYMPHALIAN_FEATHER, RenderStymphalianFeather::new);
		register(IafEntityRegistry.STYMPHALIAN_ARROW, RenderStymphalianArrow::new);
		register(IafEntityRegistry.TROLL, RenderTroll::new);
		// All myrmex castes share RenderMyrmexBase and differ only by model and float. The values
		// are worker 0.5, soldier 0.75, queen 1.25, sentinel 0.85, royal 0.75 and swarmer 0.25.
		// Each provider call builds a fresh model instance, unlike the shared Tabula models. The
		// swarmer reuses the royal model.
		register(IafEntityRegistry.MYRMEX_WORKER, context -> new RenderMyrmexBase(context, new ModelMyrmexWorker(), 0.5F));
		register(IafEntityRegistry.MYRMEX_SOLDIER, context -> new RenderMyrmexBase(context, new ModelMyrmexSoldier(), 0.75F));
		register(IafEntityRegistry.MYRMEX_QUEEN, context -> new RenderMyrmexBase(context, new ModelMyrmexQueen(), 1.25F));
		register(IafEntityRegistry.MYRMEX_EGG, RenderMyrmexEgg::new);
		register(IafEntityRegistry.MYRMEX_SENTINEL, context -> new RenderMyrmexBase(context, new ModelMyrmexSentinel(), 0.85F));
		register(IafEntityRegistry.MYRMEX_ROYAL, context -> new RenderMyrmexBase(context, new ModelMyrmexRoyal(), 0.75F));
		register(IafEntityRegistry.MYRMEX_SWARMER, context -> new RenderMyrmexBase(context, new ModelMyrmexRoyal(), 0.25F));
		register(IafEntityRegistry.AMPHITHERE, RenderAmphithere::new);
		register(IafEntityRegistry.AMPHITHERE_ARROW, RenderAmphithereArrow::new);
		// The serpent model is shared with MOB_SKULL below.
		register(IafEntityRegistry.SEA_SERPENT, context -> new RenderSeaSerpent(context, SEA_SERPENT_BASE_MODEL));
		// The bubbles, PIXIE_CHARGE and HYDRA_BREATH are all bound to RenderNothing.
		register(IafEntityRegistry.SEA_SERPENT_BUBBLES, RenderNothing::new);
		register(IafEntityRegistry.SEA_SERPENT_ARROW, RenderSeaSerpentArrow::new);
		register(IafEntityRegistry.CHAIN_TIE, RenderChainTie::new);
		register(IafEntityRegistry.PIXIE_CHARGE, RenderNothing::new);
		register(IafEntityRegistry.TIDE_TRIDENT, RenderTideTrident::new);
		register(IafEntityRegistry.MOB_SKULL, context -> new RenderMobSkull(context, SEA_SERPENT_BASE_MODEL));
		register(IafEntityRegistry.DREAD_SCUTTLER, RenderDreadScuttler::new);
		register(IafEntityRegistry.DREAD_GHOUL, RenderDreadGhoul::new);
		register(IafEntityRegistry.DREAD_BEAST, RenderDreadBeast::new);
		register(IafEntityRegistry.DREAD_THRALL, RenderDreadThrall::new);
		register(IafEntityRegistry.DREAD_LICH, RenderDreadLich::new);
		register(IafEntityRegistry.DREAD_LICH_SKULL, RenderDreadLichSkull::new);
		register(IafEntityRegistry.DREAD_KNIGHT, RenderDreadKnight::new);
		register(IafEntityRegistry.DREAD_HORSE, RenderDreadHorse::new);
		register(IafEntityRegistry.DREAD_QUEEN, RenderDreadQueen::new);
		register(IafEntityRegistry.CRYONA_ASLEEP, RenderCryonaAsleep::new);
		register(IafEntityRegistry.BLACK_FROST_GUARD, context -> new RenderDragonBase(context, ICE_DRAGON_BASE_MODEL, 1));
		register(IafEntityRegistry.HYDRA, RenderHydra::new);
		register(IafEntityRegistry.HYDRA_BREATH, RenderNothing::new);
		register(IafEntityRegistry.HYDRA_ARROW, RenderHydraArrow::new);
		// Each multipart type (slow, dragon, cyclops and hydra) uses RenderPart.
		register(IafEntityRegistry.SLOW_MULTIPART, RenderPart::new);
		register(IafEntityRegistry.DRAGON_MULTIPART, RenderPart::new);
		register(IafEntityRegistry.VFX, RenderVfx::new);
		register(IafEntityRegistry.CYCLOPS_MULTIPART, RenderPart::new);
		register(IafEntityRegistry.HYDRA_MULTIPART, RenderPart::new);
		register(IafEntityRegistry.GHOST, RenderGhost::new);
		register(IafEntityRegistry.GHOST_SWORD, RenderGhostSword::new);

		/* Any of this mod's entities still without a renderer get an empty one. */
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
			// Only types whose registry key uses this mod's namespace are considered, so other
			// mods' and vanilla types are left alone. For example, a type added to
			// IafEntityRegistry but left out of the list above is logged here and bound to
			// NoopRenderer, which draws nothing. The binding calls Fabric directly rather than
			// register, so REGISTERED is not updated. That does not matter, because the set is not
			// read after this loop.
			if ("iceandfire_fabric".equals(BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace())
					&& !REGISTERED.contains(type)) {
				IafMod.LOGGER.warn("No renderer for {}", BuiltInRegistries.ENTITY_TYPE.getKey(type));
				EntityRendererRegistry.register(type, NoopRenderer::new);
			}
		}

		// Block entity renderers are bound directly. They are not recorded in REGISTERED, and no
		// fallback covers a block entity type left out of this list.
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.PODIUM, RenderPodium::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.IAF_LECTERN, RenderLectern::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.EGG_IN_ICE, RenderEggInIce::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.PIXIE_HOUSE, RenderPixieHouse::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.PIXIE_JAR, RenderJar::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.DREAD_PORTAL, RenderDreadPortal::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.DREAD_SPAWNER, RenderDreadSpawner::new);
		BlockEntityRendererRegistry.register(IafTileEntityRegistry.GHOST_CHEST, RenderGhostChest::new);
	}

	/**
	 * The type bound E makes the entity type and provider agree: the provider renders E, and the
	 * type's entity must be E or a subtype. The type is recorded before Fabric registration, so
	 * the fallback scan in init skips it.
	 */
	private static <E extends Entity> void register(EntityType<? extends E> type,
			EntityRendererProvider<E> provider) {
		REGISTERED.add(type);
		EntityRendererRegistry.register(type, provider);
	}
}
