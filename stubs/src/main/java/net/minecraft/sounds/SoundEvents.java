// Stand-in for Minecraft's SoundEvents (host API, plain; not the real game): only the sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers each named sound as the class loads, under the default namespace with no fixed range.
 * The ids here differ from the game's own: most drop its category prefix, so the game's
 * "block.amethyst_block.break" or "entity.allay.item_given" is "amethyst_block.break" or
 * "allay.item_given" in this stub.
 */
public final class SoundEvents {
    public static final SoundEvent ALLAY_ITEM_GIVEN = register("allay.item_given");
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("amethyst_block.break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = register("amethyst_block.hit");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst_block.resonate");
    /**
     * The game declares these as Holder.Reference<SoundEvent>, with ids such as
     * "item.armor.equip_chain", not "armor_equip.chain".
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = registerForHolder("armor_equip.chain");
    public static final Holder<SoundEvent> ARMOR_EQUIP_DIAMOND = registerForHolder("armor_equip.diamond");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GOLD = registerForHolder("armor_equip.gold");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("armor_equip.iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = registerForHolder("armor_equip.leather");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("armor_equip.netherite");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = register("beacon.power_select");
    public static final SoundEvent BLAZE_SHOOT = register("blaze.shoot");
    public static final SoundEvent CROSSBOW_SHOOT = register("crossbow.shoot");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman.teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon.flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon.growl");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker.cast_spell");
    public static final SoundEvent EVOKER_PREPARE_ATTACK = register("evoker.prepare_attack");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic.explode");
    public static final SoundEvent GLASS_BREAK = register("glass.break");
    public static final SoundEvent GLASS_PLACE = register("glass.place");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning_bolt.impact");
    public static final SoundEvent PILLAGER_CELEBRATE = register("pillager.celebrate");
    public static final SoundEvent PILLAGER_HURT = register("pillager.hurt");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player.attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player.attack_sweep");
    public static final SoundEvent PLAYER_HURT_FREEZE = register("player.hurt_freeze");
    public static final SoundEvent PLAYER_LEVELUP = register("player.levelup");
    public static final SoundEvent POWDER_SNOW_BREAK = register("powder_snow.break");
    public static final SoundEvent RAVAGER_ATTACK = register("ravager.attack");
    public static final SoundEvent RAVAGER_ROAR = register("ravager.roar");
    public static final SoundEvent RAVAGER_STEP = register("ravager.step");
    public static final SoundEvent RAVAGER_STUNNED = register("ravager.stunned");
    public static final SoundEvent ROOTED_DIRT_BREAK = register("rooted_dirt.break");
    public static final SoundEvent SNOW_GOLEM_SHOOT = register("snow_golem.shoot");
    public static final SoundEvent TOTEM_USE = register("totem.use");
    public static final SoundEvent TRIAL_SPAWNER_OMINOUS_ACTIVATE = register("trial_spawner.ominous_activate");
    public static final Holder<SoundEvent> TRIDENT_THUNDER = registerForHolder("trident.thunder");
    /**
     * The game's id is "ui.toast.challenge_complete".
     */
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui_toast.challenge_complete");
    public static final SoundEvent VAULT_INSERT_ITEM_FAIL = register("vault.insert_item_fail");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("warden.sonic_charge");
    public static final SoundEvent WITHER_SKELETON_HURT = register("wither_skeleton.hurt");
    public static final SoundEvent WITHER_SPAWN = register("wither.spawn");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = register("zombie.attack_iron_door");

    private SoundEvents() {
    }

    private static Holder<SoundEvent> registerForHolder(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Its id matches the game's, but this stub makes it a plain SoundEvent, where the game
     * declares it as a holder.
     */
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
