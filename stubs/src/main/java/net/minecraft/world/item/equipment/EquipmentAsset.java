// Stand-in for Minecraft's EquipmentAsset (host API, plain; not the real game).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
