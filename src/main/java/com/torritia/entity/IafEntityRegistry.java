/*
 * Creates and registers every entity type of the mod in one static pass and stores each in a
 * public static field, so every field is null until init has run. Each type goes through register,
 * which builds the registry key from the mod id and the name, sizes the hitbox and registers the
 * type. living wraps register and also hands the type's default attributes to Fabric's attribute
 * registry. Several names share one plain class and differ only in the type they are registered
 * as.
 */
package com.torritia.entity;

import com.torritia.IafMod;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.equine.SkeletonHorse;

/**
 * Every entity type of the mod, registered as {@code iceandfire_fabric:<name>}; living types get
 * their default attributes here too. Kinds without a class of their own use the plain
 * {@link EntityIafMob}, {@link EntityIafObject}, {@link EntityIafArrow}, {@link EntityIafFireball}
 * and {@link EntityIafEgg}.
 */
public final class IafEntityRegistry {

    // Dragons and their things.
    public static EntityType<EntityFireDragon> FIRE_DRAGON;
    public static EntityType<EntityIceDragon> ICE_DRAGON;
    public static EntityType<EntityLightningDragon> LIGHTNING_DRAGON;
    public static EntityType<EntityBlackFrostGuard> BLACK_FROST_GUARD;
    public static EntityType<EntityDragonEgg> DRAGON_EGG;
    public static EntityType<EntityIafArrow> DRAGON_ARROW;
    /**
     * Typed by the plain object class, like MYRMEX_EGG, CHAIN_TIE and MOB_SKULL, which share its
     * code and differ only in name and size.
     */
    public static EntityType<EntityIafObject> DRAGON_SKULL;
    public static EntityType<EntityIafFireball> FIRE_DRAGON_CHARGE;
    public static EntityType<EntityIafFireball> ICE_DRAGON_CHARGE;
    public static EntityType<EntityIafFireball> LIGHTNING_DRAGON_CHARGE;
    /**
     * Hitbox-part type. Four types (dragon, cyclops, hydra and slow) use EntityMultipartPart, all
     * with the same 0.5 by 0.5 size.
     */
    public static EntityType<EntityMultipartPart> DRAGON_MULTIPART;

    // Pixies.
    public static EntityType<EntityPixie> PIXIE;
    public static EntityType<EntityExiledPixie> EXILED_PIXIE;
    public static EntityType<EntityIafFireball> PIXIE_CHARGE;

    // The Dread and its queen.
    public static EntityType<EntityDreadMob> DREAD_SCUTTLER;
    public static EntityType<EntityDreadMob> DREAD_GHOUL;
    public static EntityType<EntityDreadMob> DREAD_BEAST;
    public static EntityType<EntityDreadMob> DREAD_THRALL;
    public static EntityType<EntityDreadMob> DREAD_LICH;
    public static EntityType<EntityIafFireball> DREAD_LICH_SKULL;
    public static EntityType<EntityDreadKnight> DREAD_KNIGHT;
    /**
     * Typed by the game's own skeleton horse class, so dread horses run that class's code under a
     * name of this mod.
     */
    public static EntityType<SkeletonHorse> DREAD_HORSE;
    public static EntityType<EntityDreadQueen> DREAD_QUEEN;
    public static EntityType<EntityCryonaAsleep> CRYONA_ASLEEP;

    // Other creatures.
    public static EntityType<EntityHippogryph> HIPPOGRYPH;
    public static EntityType<EntityIafEgg> HIPPOGRYPH_EGG;
    public static EntityType<EntityStoneStatue> STONE_STATUE;
    /**
     * Types declared with EntityIafMob share its code and its one attribute set; only name, size
     * and spawn category tell them apart.
     */
    public static EntityType<EntityIafMob> GORGON;
    public static EntityType<EntityCyclops> CYCLOPS;
    public static EntityType<EntityMultipartPart> CYCLOPS_MULTIPART;
    public static EntityType<EntitySiren> SIREN;
    public static EntityType<EntityIafMob> HIPPOCAMPUS;
    public static EntityType<EntityDeathWorm> DEATH_WORM;
    public static EntityType<EntityIafEgg> DEATH_WORM_EGG;
    public static EntityType<EntityIafMob> COCKATRICE;
    public static EntityType<EntityIafEgg> COCKATRICE_EGG;
    public static EntityType<EntityIafMob> STYMPHALIAN_BIRD;
    public static EntityType<EntityIafArrow> STYMPHALIAN_FEATHER;
    public static EntityType<EntityIafArrow> STYMPHALIAN_ARROW;
    public static EntityType<EntityTroll> TROLL;
    public static EntityType<EntityIafMob> MYRMEX_WORKER;
    public static EntityType<EntityIafMob> MYRMEX_SOLDIER;
    public static EntityType<EntityIafMob> MYRMEX_SENTINEL;
    public static EntityType<EntityIafMob> MYRMEX_ROYAL;
    public static EntityType<EntityIafMob> MYRMEX_QUEEN;
    public static EntityType<EntityIafMob> MYRMEX_SWARMER;
    public static EntityType<EntityIafObject> MYRMEX_EGG;
    public static EntityType<EntityAmphithere> AMPHITHERE;
    public static EntityType<EntityIafArrow> AMPHITHERE_ARROW;
    public static EntityType<EntitySeaSerpent> SEA_SERPENT;
    public static EntityType<EntityIafFireball> SEA_SERPENT_BUBBLES;
    public static EntityType<EntityIafArrow> SEA_SERPENT_ARROW;
    public static EntityType<EntityIafObject> CHAIN_TIE;
    public static EntityType<EntityIafArrow> TIDE_TRIDENT;
    public static EntityType<EntityIafObject> MOB_SKULL;
    public static EntityType<EntityHydra> HYDRA;
    public static EntityType<EntityIafFireball> HYDRA_BREATH;
    public static EntityType<EntityIafArrow> HYDRA_ARROW;
    public static EntityType<EntityMultipartPart> HYDRA_MULTIPART;
    public static EntityType<EntityMultipartPart> SLOW_MULTIPART;
    public static EntityType<EntityGhost> GHOST;
    public static EntityType<EntityIafArrow> GHOST_SWORD;

    // Effects.
    public static EntityType<EntityVfx> VFX;

    /**
     * Private because the class is used only through its static members.
     */
    private IafEntityRegistry() {
    }

    /**
     * Must run once, at mod initialization, before any code reads these fields or creates these
     * entities.
     */
    public static void init() {
        // Width and height set the hitbox in blocks. The three dragons share a 2 by 3 box and the
        // EntityDragonBase attribute set.
        FIRE_DRAGON = living("fire_dragon", EntityFireDragon::new, MobCategory.CREATURE, 2F, 3F, EntityDragonBase.bakeAttributes());
        ICE_DRAGON = living("ice_dragon", EntityIceDragon::new, MobCategory.CREATURE, 2F, 3F, EntityDragonBase.bakeAttributes());
        LIGHTNING_DRAGON = living("lightning_dragon", EntityLightningDragon::new, MobCategory.CREATURE, 2F, 3F, EntityDragonBase.bakeAttributes());
        // Takes the dragons' size, attributes and CREATURE category.
        BLACK_FROST_GUARD = living("black_frost_guard", EntityBlackFrostGuard::new, MobCategory.CREATURE, 2F, 3F, EntityDragonBase.bakeAttributes());
        // Types that go through register rather than living get no default attribute set.
        DRAGON_EGG = register("dragon_egg", EntityDragonEgg::new, MobCategory.MISC, 0.45F, 0.55F);
        DRAGON_ARROW = register("dragon_arrow", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        DRAGON_SKULL = register("dragon_skull", EntityIafObject::new, MobCategory.MISC, 0.9F, 0.65F);
        // The three breath charges, like the other projectiles typed EntityIafFireball, share one
        // class and a 0.9 box.
        FIRE_DRAGON_CHARGE = register("fire_dragon_charge", EntityIafFireball::new, MobCategory.MISC, 0.9F, 0.9F);
        ICE_DRAGON_CHARGE = register("ice_dragon_charge", EntityIafFireball::new, MobCategory.MISC, 0.9F, 0.9F);
        LIGHTNING_DRAGON_CHARGE = register("lightning_dragon_charge", EntityIafFireball::new, MobCategory.MISC, 0.9F, 0.9F);
        DRAGON_MULTIPART = register("dragon_multipart", EntityMultipartPart::new, MobCategory.MISC, 0.5F, 0.5F);

        PIXIE = living("pixie", EntityPixie::new, MobCategory.CREATURE, 0.4F, 0.8F, EntityPixie.bakeAttributes());
        // Same size and attributes as PIXIE, but registered in MISC rather than CREATURE.
        EXILED_PIXIE = living("exiled_pixie", EntityExiledPixie::new, MobCategory.MISC, 0.4F, 0.8F, EntityPixie.bakeAttributes());
        PIXIE_CHARGE = register("pixie_charge", EntityIafFireball::new, MobCategory.MISC, 0.5F, 0.5F);

        // The five dread mobs share EntityDreadMob and its attribute set. Only their boxes differ:
        // the scuttler is 1.5 wide and 1.3 tall, the beast 1.2 by 0.9, and the others 0.6 by 1.9.
        DREAD_SCUTTLER = living("dread_scuttler", EntityDreadMob::new, MobCategory.MONSTER, 1.5F, 1.3F, EntityDreadMob.bakeAttributes());
        DREAD_GHOUL = living("dread_ghoul", EntityDreadMob::new, MobCategory.MONSTER, 0.6F, 1.9F, EntityDreadMob.bakeAttributes());
        DREAD_BEAST = living("dread_beast", EntityDreadMob::new, MobCategory.MONSTER, 1.2F, 0.9F, EntityDreadMob.bakeAttributes());
        DREAD_THRALL = living("dread_thrall", EntityDreadMob::new, MobCategory.MONSTER, 0.6F, 1.9F, EntityDreadMob.bakeAttributes());
        DREAD_LICH = living("dread_lich", EntityDreadMob::new, MobCategory.MONSTER, 0.6F, 1.9F, EntityDreadMob.bakeAttributes());
        DREAD_LICH_SKULL = register("dread_lich_skull", EntityIafFireball::new, MobCategory.MISC, 0.5F, 0.5F);
        DREAD_KNIGHT = living("dread_knight", EntityDreadKnight::new, MobCategory.MONSTER, 0.6F, 1.9F, EntityDreadKnight.bakeAttributes());
        // Uses the game's skeleton horse attribute set to match its class.
        DREAD_HORSE = living("dread_horse", SkeletonHorse::new, MobCategory.CREATURE, 1.4F, 1.6F, SkeletonHorse.createAttributes());
        DREAD_QUEEN = living("dread_queen", EntityDreadQueen::new, MobCategory.MONSTER, 0.6F, 1.9F, EntityDreadQueen.bakeAttributes());
        // A living type in MISC with attributes of its own.
        CRYONA_ASLEEP = living("cryona_asleep", EntityCryonaAsleep::new, MobCategory.MISC, 0.6F, 1.9F, EntityCryonaAsleep.bakeAttributes());

        HIPPOGRYPH = living("hippogryph", EntityHippogryph::new, MobCategory.CREATURE, 1.7F, 1.6F, EntityHippogryph.bakeAttributes());
        HIPPOGRYPH_EGG = register("hippogryph_egg", EntityIafEgg::new, MobCategory.MISC, 0.25F, 0.25F);
        STONE_STATUE = register("stone_statue", EntityStoneStatue::new, MobCategory.MISC, 0.9F, 1.9F);
        GORGON = living("gorgon", EntityIafMob::new, MobCategory.MONSTER, 0.8F, 1.99F, EntityIafMob.bakeAttributes());
        // At 7.4 blocks, the tallest hitbox of all the types here.
        CYCLOPS = living("cyclops", EntityCyclops::new, MobCategory.MONSTER, 1.95F, 7.4F, EntityCyclops.bakeAttributes());
        CYCLOPS_MULTIPART = register("cyclops_multipart", EntityMultipartPart::new, MobCategory.MISC, 0.5F, 0.5F);
        SIREN = living("siren", EntitySiren::new, MobCategory.MONSTER, 1.6F, 0.9F, EntitySiren.bakeAttributes());
        // Registered in WATER_CREATURE, the category also given to SEA_SERPENT.
        HIPPOCAMPUS = living("hippocampus", EntityIafMob::new, MobCategory.WATER_CREATURE, 1.95F, 0.95F, EntityIafMob.bakeAttributes());
        // "deathworm", the name the exiled pixie's remarks know it by.
        DEATH_WORM = living("deathworm", EntityDeathWorm::new, MobCategory.MONSTER, 0.8F, 0.8F, EntityDeathWorm.bakeAttributes());
        DEATH_WORM_EGG = register("deathworm_egg", EntityIafEgg::new, MobCategory.MISC, 0.25F, 0.25F);
        COCKATRICE = living("cockatrice", EntityIafMob::new, MobCategory.CREATURE, 0.95F, 0.95F, EntityIafMob.bakeAttributes());
        COCKATRICE_EGG = register("cockatrice_egg", EntityIafEgg::new, MobCategory.MISC, 0.25F, 0.25F);
        STYMPHALIAN_BIRD = living("stymphalian_bird", EntityIafMob::new, MobCategory.MONSTER, 1.3F, 1.2F, EntityIafMob.bakeAttributes());
        STYMPHALIAN_FEATHER = register("stymphalian_feather", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        STYMPHALIAN_ARROW = register("stymphalian_arrow", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        // A 1.2 by 3.5 box with the troll's own attribute set: 50 health, 10 attack damage, 9
        // armour and full knockback resistance.
        TROLL = living("troll", EntityTroll::new, MobCategory.MONSTER, 1.2F, 3.5F, EntityTroll.bakeAttributes());
        // The six myrmex castes all use EntityIafMob and the same attributes. Their widths run
        // from 0.5 for the swarmer to 2.9 for the queen.
        MYRMEX_WORKER = living("myrmex_worker", EntityIafMob::new, MobCategory.CREATURE, 0.99F, 0.95F, EntityIafMob.bakeAttributes());
        MYRMEX_SOLDIER = living("myrmex_soldier", EntityIafMob::new, MobCategory.CREATURE, 1.2F, 0.95F, EntityIafMob.bakeAttributes());
        MYRMEX_SENTINEL = living("myrmex_sentinel", EntityIafMob::new, MobCategory.CREATURE, 1.3F, 0.95F, EntityIafMob.bakeAttributes());
        MYRMEX_ROYAL = living("myrmex_royal", EntityIafMob::new, MobCategory.CREATURE, 1.9F, 1.86F, EntityIafMob.bakeAttributes());
        MYRMEX_QUEEN = living("myrmex_queen", EntityIafMob::new, MobCategory.CREATURE, 2.9F, 1.86F, EntityIafMob.bakeAttributes());
        MYRMEX_SWARMER = living("myrmex_swarmer", EntityIafMob::new, MobCategory.CREATURE, 0.5F, 0.5F, EntityIafMob.bakeAttributes());
        MYRMEX_EGG = register("myrmex_egg", EntityIafObject::new, MobCategory.MISC, 0.45F, 0.55F);
        AMPHITHERE = living("amphithere", EntityAmphithere::new, MobCategory.CREATURE, 2.5F, 1.25F, EntityAmphithere.bakeAttributes());
        AMPHITHERE_ARROW = register("amphithere_arrow", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        // Has a class of its own but takes the shared EntityIafMob attribute set.
        SEA_SERPENT = living("sea_serpent", EntitySeaSerpent::new, MobCategory.WATER_CREATURE, 1.5F, 1.5F, EntityIafMob.bakeAttributes());
        SEA_SERPENT_BUBBLES = register("sea_serpent_bubbles", EntityIafFireball::new, MobCategory.MISC, 0.9F, 0.9F);
        SEA_SERPENT_ARROW = register("sea_serpent_arrow", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        CHAIN_TIE = register("chain_tie", EntityIafObject::new, MobCategory.MISC, 0.5F, 0.5F);
        TIDE_TRIDENT = register("tide_trident", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        MOB_SKULL = register("mob_skull", EntityIafObject::new, MobCategory.MISC, 0.85F, 0.85F);
        HYDRA = living("hydra", EntityHydra::new, MobCategory.MONSTER, 2.8F, 1.4F, EntityHydra.bakeAttributes());
        HYDRA_BREATH = register("hydra_breath", EntityIafFireball::new, MobCategory.MISC, 0.9F, 0.9F);
        HYDRA_ARROW = register("hydra_arrow", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);
        HYDRA_MULTIPART = register("hydra_multipart", EntityMultipartPart::new, MobCategory.MISC, 0.5F, 0.5F);
        SLOW_MULTIPART = register("slow_multipart", EntityMultipartPart::new, MobCategory.MISC, 0.5F, 0.5F);
        GHOST = living("ghost", EntityGhost::new, MobCategory.MONSTER, 0.8F, 1.9F, EntityGhost.bakeAttributes());
        GHOST_SWORD = register("ghost_sword", EntityIafArrow::new, MobCategory.MISC, 0.5F, 0.5F);

        // The last type registered, with the 0.5 box used by most plain types.
        VFX = register("vfx", EntityVfx::new, MobCategory.MISC, 0.5F, 0.5F);
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
            MobCategory category, float width, float height) {
        // The key is built first because the builder's build call takes it to name the type being
        // built.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, IafMod.id(name));
        // Registry.register returns the type it was given, and that object is what init stores in
        // the field.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(factory, category).sized(width, height).build(key));
    }

    private static <T extends LivingEntity> EntityType<T> living(String name, EntityType.EntityFactory<T> factory,
            MobCategory category, float width, float height, AttributeSupplier.Builder attributes) {
        // Registers the type before its attributes, so the attribute registry is keyed by the
        // registered type object.
        EntityType<T> type = register(name, factory, category, width, height);
        // Pairs the builder with the type as its default attributes. Without this, creating a
        // living entity of the type fails when its attributes are looked up.
        FabricDefaultAttributeRegistry.register(type, attributes);
        return type;
    }
}
