package com.torritia.client;

import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

/**
 * The mod's keybindings, registered with Fabric's key mapping helper.
 */
public final class IafKeybinds {
    private IafKeybinds() {
    }

    /* dragon */
    public static KeyMapping dragonFireAttack;
    public static KeyMapping dragonStrike;
    public static KeyMapping dragonDown;
    public static KeyMapping dragonChangeView;

    /* pixie */
    public static KeyMapping pixieBonds;
    public static KeyMapping pixieMagic;
    public static KeyMapping exiledPixie;
    public static KeyMapping exiledMemory;

    /**
     * Must run before the client starts, because the CLIENT_STARTED listener reads these fields.
     */
    public static void init() {
        dragonFireAttack = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dragon_fireAttack", 89, KeyMapping.Category.GAMEPLAY));
        dragonStrike = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dragon_strike", 57, KeyMapping.Category.GAMEPLAY));
        dragonDown = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dragon_down", 93, KeyMapping.Category.GAMEPLAY));
        dragonChangeView = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.dragon_change_view", 295, KeyMapping.Category.MISC));

        pixieBonds = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.iceandfire_fabric.pixie_bonds", 48, KeyMapping.Category.GAMEPLAY));
        pixieMagic = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.iceandfire_fabric.pixie_magic", 80, KeyMapping.Category.GAMEPLAY));
        exiledPixie = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.iceandfire_fabric.exiled_pixie", 61, KeyMapping.Category.GAMEPLAY));
        exiledMemory = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.iceandfire_fabric.exiled_memory", 259, KeyMapping.Category.GAMEPLAY));

        // Once the client has started and options are loaded, reset keys still
        // holding an old wrong value and save the options if anything changed.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // Options are saved only when a key was reset, so an unchanged file is not rewritten.
            if (fixOldWrongKeys()) client.options.save();
        });
    }

    // Saved key values that count as wrong for each dragon key; a key is reset
    // to its default only while it still holds exactly this value.
    private static final Map<String, String> OLD_WRONG_KEYS = Map.of(
            "key.dragon_fireAttack", "key.keyboard.up",
            "key.dragon_strike", "key.keyboard.scroll.lock",
            "key.dragon_down", "key.keyboard.keypad.enter",
            "key.dragon_change_view", "key.keyboard.296");

    /**
     * Returns true if any dragon key was reset. The pixie keys are never checked. A key missing
     * from the map gets null, so equals is false and it is left alone. Call this only after init,
     * because the fields are null before that.
     */
    public static boolean fixOldWrongKeys() {
        boolean changed = false;
        for (KeyMapping key : new KeyMapping[]{dragonFireAttack, dragonStrike, dragonDown, dragonChangeView}) {
            if (key.saveString().equals(OLD_WRONG_KEYS.get(key.getName()))) {
                key.setKey(key.getDefaultKey());
                changed = true;
            }
        }
        // Rebuilds the key lookup once, after all resets, so the new bindings take effect.
        if (changed) KeyMapping.resetMapping();
        return changed;
    }
}
