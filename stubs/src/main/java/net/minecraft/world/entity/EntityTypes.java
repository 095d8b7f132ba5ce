// Stand-in for Minecraft's EntityTypes (host API, plain; not the real game): only the vanilla types the mod names.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    /**
     * The factory is null here, so create on this type throws a NullPointerException; the game's
     * player type instead has a factory that makes nothing, so its create gives null.
     */
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(ItemEntity::new, 0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", new EntityType<>(ExperienceOrb::new, 0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.item.FallingBlockEntity> FALLING_BLOCK =
            register("falling_block", new EntityType<>(net.minecraft.world.entity.item.FallingBlockEntity::new, 0.98F, 0.98F));
    public static final EntityType<net.minecraft.world.entity.animal.allay.Allay> ALLAY =
            register("allay", new EntityType<>(net.minecraft.world.entity.animal.allay.Allay::new, 0.35F, 0.6F));
    public static final EntityType<net.minecraft.world.entity.projectile.arrow.Arrow> ARROW =
            register("arrow", new EntityType<>(net.minecraft.world.entity.projectile.arrow.Arrow::new, 0.5F, 0.5F));
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY =
            register("block_display", new EntityType<>(Display.BlockDisplay::new, 0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.monster.illager.Evoker> EVOKER =
            register("evoker", new EntityType<>(net.minecraft.world.entity.monster.illager.Evoker::new, 0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.equine.Horse> HORSE =
            register("horse", new EntityType<>(net.minecraft.world.entity.animal.equine.Horse::new, 1.3964844F, 1.6F));
    public static final EntityType<Interaction> INTERACTION = register("interaction", new EntityType<>(Interaction::new, 0.0F, 0.0F));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY =
            register("item_display", new EntityType<>(Display.ItemDisplay::new, 0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.animal.golem.IronGolem> IRON_GOLEM =
            register("iron_golem", new EntityType<>(net.minecraft.world.entity.animal.golem.IronGolem::new, 1.4F, 2.7F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", new EntityType<>(LightningBolt::new, 0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.monster.illager.Pillager> PILLAGER =
            register("pillager", new EntityType<>(net.minecraft.world.entity.monster.illager.Pillager::new, 0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.sheep.Sheep> SHEEP =
            register("sheep", new EntityType<>(net.minecraft.world.entity.animal.sheep.Sheep::new, 0.9F, 1.3F));
    public static final EntityType<net.minecraft.world.entity.monster.illager.Vindicator> VINDICATOR =
            register("vindicator", new EntityType<>(net.minecraft.world.entity.monster.illager.Vindicator::new, 0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE =
            register("zombie", new EntityType<>(net.minecraft.world.entity.monster.zombie.Zombie::new, 0.6F, 1.95F));

    static {
        LivingEntity.DEFAULT_ATTRIBUTES.put(PLAYER, Player.createAttributes().build());
        // Only max health and movement speed are set for the iron golem here; the game's golem
        // also has knockback resistance 1 and attack damage 15, which this stub leaves out.
        LivingEntity.DEFAULT_ATTRIBUTES.put(IRON_GOLEM, Mob.createMobAttributes().add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH, 100.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, 0.25).build());
    }

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
