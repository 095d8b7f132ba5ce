package com.torritia.client;

import net.minecraft.client.resources.language.I18n;

/**
 * Stand-in for the legacy {@code StatCollector}; forwards to the client
 * language table.
 */
public class StatCollector {
    /**
     * This reads the client language table, so call it only on the client.
     */
    public static String translateToLocal(String key) {
        return I18n.get(key);
    }
}
