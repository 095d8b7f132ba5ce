// Stand-in for Minecraft's EquipmentClientInfo (host API, plain; not the real game).
package net.minecraft.client.resources.model;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {
    }

    public enum LayerType {
        HUMANOID, HUMANOID_LEGGINGS, HORSE_SADDLE, SKELETON_HORSE_SADDLE, ZOMBIE_HORSE_SADDLE
    }
}
