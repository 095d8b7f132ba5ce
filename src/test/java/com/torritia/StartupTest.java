/*
 * Boots the game and runs the mod's common entry point once, then checks a sample from each kind
 * of registration. The sample covers the creative tabs, entity types and their default attributes,
 * payload types in both directions, the command tree, and the frost ward effect and potion.
 */
package com.torritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.IafItemRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The common entry point registers the mod's content, payloads and commands. */
class StartupTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void registersTabsEntitiesPayloadsCommandsAndEffects() {
        CreativeModeTab items = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IafMod.id("items"));
        CreativeModeTab blocks = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IafMod.id("blocks"));
        // The items tab shows exactly as many stacks as TAB_ITEMS holds, so no entry is lost or
        // doubled.
        assertEquals(IafItemRegistry.TAB_ITEMS.size(), items.getDisplayItems().size());
        assertTrue(items.getDisplayItems().stream().anyMatch(s -> s.is(IafItemRegistry.DRAGON_SKULL_FIRE)));
        // The blocks tab is matched by item, because it holds the block items rather than the
        // blocks.
        assertTrue(blocks.getDisplayItems().stream().map(ItemStack::getItem)
                .anyMatch(i -> i == IafBlockRegistry.DRAGON_SCALE_RED.asItem()));

        assertEquals(IafEntityRegistry.PIXIE, BuiltInRegistries.ENTITY_TYPE.getValue(IafMod.id("pixie")));
        // Each entity type needs default attributes registered, or the lookup returns null and
        // this assertion fails.
        assertNotNull(LivingEntity.DEFAULT_ATTRIBUTES.get(IafEntityRegistry.PIXIE));
        assertNotNull(LivingEntity.DEFAULT_ATTRIBUTES.get(IafEntityRegistry.FIRE_DRAGON));

        // Payload ids are looked up per direction: dragon_control goes from client to server, and
        // daytime goes from server to client.
        assertNotNull(PayloadTypeRegistry.serverboundPlay().get(IafMod.id("dragon_control")));
        assertNotNull(PayloadTypeRegistry.clientboundPlay().get(IafMod.id("daytime")));

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // The callback is fired on a fresh dispatcher with null build context and environment, so
        // the registrations checked here must work without them.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        // Every command of the mod hangs under the single root literal "iceandfire".
        CommandNode<CommandSourceStack> root = dispatcher.getRoot().getChild("iceandfire");
        assertNotNull(root.getChild("find").getChild("throne"));
        assertNotNull(root.getChild("fairy").getChild("meet"));
        assertNotNull(root.getChild("duel"));

        assertNotNull(BuiltInRegistries.MOB_EFFECT.getValue(IafMod.id("frost_ward")));
        // This is the long potion that IafRecipeRegistry brews from Frost Ward with redstone.
        assertNotNull(BuiltInRegistries.POTION.getValue(IafMod.id("long_frost_ward")));
    }
}
