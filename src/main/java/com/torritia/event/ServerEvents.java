package com.torritia.event;

import com.torritia.entity.PillagerDragons;
import com.torritia.world.structure.StructureRoom;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/**
 * Server hooks that belong to no single entity or feature: they are driven by Fabric events.
 */
public final class ServerEvents {

    private ServerEvents() {}

    public static void register() {
        // Dragons spare the raiders, allies and owners they serve; a false answer cancels the hit.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                PillagerDragons.allowDamage(entity, source));
        // The structure-room cache belongs to one world's seed and registries.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> StructureRoom.clear());
    }
}
