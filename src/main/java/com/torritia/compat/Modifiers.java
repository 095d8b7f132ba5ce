/*
 * Builds class_1322 values whose UUID and name both come from one identifier, so equal identifiers
 * always yield equal UUIDs.
 */
package com.torritia.compat;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1322;
import net.minecraft.class_2960;

public final class Modifiers {
    private Modifiers() {}

    /** Stable UUID derived from the modifier identifier. */
    public static UUID uuid(class_2960 id) {
        // Name-based version 3 UUID, computed with MD5 over the UTF-8 text of the identifier.
        return UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static class_1322 of(class_2960 id, double amount, class_1322.class_1323 operation) {
        return new class_1322(uuid(id), id.toString(), amount, operation);
    }
}
