// Stand-in for Minecraft's BuiltInRegistries (host API, plain; not the real game).
package net.minecraft.core.registries;

import net.minecraft.world.inventory.MenuType;
import java.util.List;
import com.mojang.serialization.MapCodec;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    /** Defaulted like the game's: a value without a key (the empty stack's) reads as minecraft:air. */
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM) {
        @Override
        public net.minecraft.resources.Identifier getKey(Item value) {
            net.minecraft.resources.Identifier key = super.getKey(value);
            return key != null ? key : net.minecraft.resources.Identifier.withDefaultNamespace("air");
        }
    };
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>(Registries.ATTRIBUTE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final Registry<Potion> POTION = new MappedRegistry<>(Registries.POTION);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = new MappedRegistry<>(Registries.STRUCTURE_TYPE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = new MappedRegistry<>(Registries.STRUCTURE_PIECE);
    public static final Registry<MapCodec<?>> LOOT_FUNCTION_TYPE = new MappedRegistry<>(Registries.LOOT_FUNCTION_TYPE);
    /**
     * In the game FEATURE, PLACEMENT_MODIFIER_TYPE and STRUCTURE_PROCESSOR hold Feature,
     * PlacementModifierType and StructureProcessorType values. In this stub they hold bare
     * MapCodec values.
     */
    public static final Registry<MapCodec<?>> FEATURE = new MappedRegistry<>(Registries.FEATURE);
    public static final Registry<MapCodec<?>> PLACEMENT_MODIFIER_TYPE = new MappedRegistry<>(Registries.PLACEMENT_MODIFIER_TYPE);
    public static final Registry<MapCodec<?>> STRUCTURE_PROCESSOR = new MappedRegistry<>(Registries.STRUCTURE_PROCESSOR);
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {
    }

    /** Every built-in registry, for the world's registry access. */
    public static List<Registry<?>> all() {
        return List.of(BLOCK, ITEM, ENTITY_TYPE, BLOCK_ENTITY_TYPE, FLUID, MOB_EFFECT, ATTRIBUTE, CREATIVE_MODE_TAB, SOUND_EVENT, POTION,
                STRUCTURE_TYPE, STRUCTURE_PIECE, LOOT_FUNCTION_TYPE, FEATURE, PLACEMENT_MODIFIER_TYPE, STRUCTURE_PROCESSOR, MENU, DATA_COMPONENT_TYPE);
    }
}
