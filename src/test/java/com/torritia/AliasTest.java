package com.torritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.item.IafItemRegistry;
import com.torritia.mixin.Handlers;
import com.torritia.mixin.RegistryAliasMixin;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J04: ids of old worlds are looked up again under their current names, as the registry mixin does in the game. */
class AliasTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    /** The registry as the mixin sees it: its shadows are the registry's own methods. */
    private static final class Aliased<T> extends RegistryAliasMixin<T> {
        private final Registry<T> registry;

        Aliased(Registry<T> registry) {
            this.registry = registry;
        }

        @Override
        public ResourceKey<? extends Registry<T>> key() {
            return registry.key();
        }

        @Override
        public Optional<Holder.Reference<T>> get(Identifier id) {
            return registry.get(id);
        }

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return registry.get(key);
        }

        /** get(Identifier) with the mixin's handler run at its return. */
        Optional<Holder.Reference<T>> byId(Identifier id) {
            return handled("iceandfire_fabric$aliasById", id, registry.get(id));
        }

        /** get(ResourceKey) with the mixin's handler run at its return. */
        Optional<Holder.Reference<T>> byKey(ResourceKey<T> key) {
            return handled("iceandfire_fabric$aliasByKey", key, registry.get(key));
        }

        private Optional<Holder.Reference<T>> handled(String handler, Object value, Optional<Holder.Reference<T>> returned) {
            CallbackInfoReturnable<Optional<Holder.Reference<T>>> cir = new CallbackInfoReturnable<>("get", true, returned);
            Handlers.call(this, handler, value, cir);
            return cir.getReturnValue();
        }
    }

    @Test
    void removedCopperIdsLoadTheGamesCopper() {
        Aliased<Item> items = new Aliased<>(BuiltInRegistries.ITEM);
        assertSame(Items.COPPER_INGOT, items.byId(IafMod.id("copper_ingot")).orElseThrow().value());
        assertSame(Items.COPPER_INGOT, items.byId(Identifier.fromNamespaceAndPath("torritia", "copper_ingot")).orElseThrow().value());
        Aliased<Block> blocks = new Aliased<>(BuiltInRegistries.BLOCK);
        assertSame(Blocks.COPPER_ORE, blocks.byKey(ResourceKey.create(Registries.BLOCK, IafMod.id("copper_ore"))).orElseThrow().value());
    }

    @Test
    void oldNamespaceMovesToTheModsAndOtherIdsStay() {
        Aliased<Item> items = new Aliased<>(BuiltInRegistries.ITEM);
        Identifier current = BuiltInRegistries.ITEM.getKey(IafItemRegistry.DRAGON_SKULL_FIRE);
        Identifier old = Identifier.fromNamespaceAndPath("torritia", current.getPath());
        assertSame(IafItemRegistry.DRAGON_SKULL_FIRE, items.byId(old).orElseThrow().value());
        // an unknown id of another namespace, and one only aliased for items, stay unknown
        assertTrue(items.byId(Identifier.fromNamespaceAndPath("other", "copper_ingot")).isEmpty());
        Aliased<Block> blocks = new Aliased<>(BuiltInRegistries.BLOCK);
        assertTrue(blocks.byId(IafMod.id("copper_ingot")).isEmpty());
        // a registered id is left as it is
        assertEquals(current, items.byId(current).orElseThrow().key().identifier());
    }
}
