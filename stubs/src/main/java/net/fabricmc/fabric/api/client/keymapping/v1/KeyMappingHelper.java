// Stand-in for Fabric API's KeyMappingHelper (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MODDED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /** Adds the mapping to the game's key list; a second mapping of the same name is refused. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping known : MODDED) {
            if (known.getName().equals(mapping.getName())) {
                throw new IllegalArgumentException("Key mapping " + mapping.getName() + " is already registered");
            }
        }
        MODDED.add(mapping);
        net.minecraft.client.Options options = net.minecraft.client.Minecraft.getInstance().options;
        KeyMapping[] all = java.util.Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        all[all.length - 1] = mapping;
        options.keyMappings = all;
        return mapping;
    }
}
