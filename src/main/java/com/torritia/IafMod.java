/*
 * Common entry point that Fabric calls once at startup. It reads the mod's version from loader
 * metadata and loads the config. It then calls each content module's init or register hook in a
 * fixed sequence, registers two creative tabs, and hooks server start and stop. The init calls run
 * before registerTabs, so the IafItemRegistry and IafBlockRegistry fields that the tabs read are
 * set by then. IafNetwork.server is shared state: it is set when a server starts and nulled when
 * it stops. The id and stored helpers build identifiers in the mod's two namespaces.
 */
package com.torritia;

import com.torritia.block.IafBlockRegistry;
import com.torritia.boss.BossCold;
import com.torritia.boss.CastleWard;
import com.torritia.boss.Soundtracks;
import com.torritia.boss.ThroneFight;
import com.torritia.command.IafCommands;
import com.torritia.effect.IafEffects;
import com.torritia.entity.DreadDragons;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.IafVillagerRegistry;
import com.torritia.entity.PillagerFrost;
import com.torritia.entity.tile.IafTileEntityRegistry;
import com.torritia.entity.util.IafDataSerializers;
import com.torritia.event.DragonSkies;
import com.torritia.event.ServerEvents;
import com.torritia.inventory.IafContainerRegistry;
import com.torritia.item.IafItemRegistry;
import com.torritia.loot.IafLootRegistry;
import com.torritia.misc.IafSoundRegistry;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieMagic;
import com.torritia.recipe.IafRecipeRegistry;
import com.torritia.vfx.Vfx;
import com.torritia.world.FairyLandmarks;
import com.torritia.world.IafVillageHouses;
import com.torritia.world.IafWorldRegistry;
import com.torritia.world.PendingWorldgen;
import com.torritia.world.structure.IafStructures;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (server + client) entry point for Ice and Fire, Fabric edition.
 *
 * <p>Each {@code init()} hook registers its content in a fixed order.
 */
public class IafMod implements ModInitializer {

    /**
     * Namespace for id(), the logger name and the loader lookup in onInitialize, so it has to
     * equal the id in the mod metadata or VERSION stays "UNKNOWN".
     */
    public static final String MOD_ID = "iceandfire_fabric";

    /** Secondary namespace used by {@link #stored(String)}. */
    public static final String STORED = "torritia";

    /**
     * Single logger shared by the whole mod, named after MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static boolean DEBUG = false;

    /** Mod version read from the mod metadata, or "UNKNOWN" if unavailable. */
    public static String VERSION = "UNKNOWN";

    /**
     * Shared proxy instance; BlockExiledLantern, for example, spawns its pixie particles through
     * PROXY.spawnParticle.
     */
    public static CommonProxy PROXY = new CommonProxy();

    @Override
    public void onInitialize() {
        // getModContainer yields an empty Optional when no mod with MOD_ID is loaded, and orElse
        // then keeps the "UNKNOWN" default.
        VERSION = FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("UNKNOWN");

        // Runs before every registry hook below, so any hook that reads config values sees the
        // loaded ones.
        IafConfig.load();

        // Registry hooks run in this exact sequence. Block constructors read registry fields such
        // as IafBlockRegistry.BURNT_TORCH when they run, so reordering these calls can hand a
        // later step a field that is not yet set.
        IafSoundRegistry.init();
        IafBlockRegistry.init();
        IafItemRegistry.init();
        IafEffects.init();
        IafDataSerializers.init();
        IafEntityRegistry.init();
        IafVillagerRegistry.init();
        IafVillageHouses.init();
        PendingWorldgen.init();
        FairyLandmarks.init();
        IafTileEntityRegistry.init();
        IafContainerRegistry.init();
        IafRecipeRegistry.init();
        IafLootRegistry.init();
        IafWorldRegistry.init();
        IafStructures.init();
        IafNetwork.init();

        // Runs after the item and block registries are initialised, because the tab icons and
        // contents read their fields.
        registerTabs();

        ServerEvents.register();

        DragonSkies.register();

        PixieBonding.register();
        ExiledPixies.register();

        PillagerFrost.register();
        DreadDragons.register();

        Vfx.register();
        ThroneFight.register();
        BossCold.register();
        Soundtracks.register();
        CastleWard.register();
        PixieMagic.register();

        IafCommands.register();

        // Keep the live server reference while it runs and clear it once it has stopped.
        ServerLifecycleEvents.SERVER_STARTING.register((ServerLifecycleEvents.ServerStarting) server -> IafNetwork.server = server);
        // After this fires, anything reading IafNetwork.server sees null until the next
        // SERVER_STARTING.
        ServerLifecycleEvents.SERVER_STOPPED.register((ServerLifecycleEvents.ServerStopped) server -> IafNetwork.server = null);

        LOGGER.info("Ice and Fire Fabric loaded");
    }

    /**
     * Registers two tabs: id("items") becomes iceandfire_fabric:items and id("blocks") becomes
     * iceandfire_fabric:blocks. The icon and displayItems lambdas are stored by the builder and
     * run when the tab's contents are built, not during this call.
     */
    private static void registerTabs() {
        Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                id("items"),
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.iceandfire_fabric"))
                        .icon(() -> new ItemStack(IafItemRegistry.DRAGON_SKULL_FIRE))
                        .displayItems((params, output) -> {
                            // Adds items in list order, so the order of TAB_ITEMS is the order
                            // shown in the tab.
                            for (Item item : IafItemRegistry.TAB_ITEMS) {
                                output.accept(item);
                            }
                        })
                        .build());
        Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                id("blocks"),
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.iceandfire_fabric.blocks"))
                        .icon(() -> new ItemStack(IafBlockRegistry.DRAGON_SCALE_RED))
                        .displayItems((params, output) -> {
                            // The blocks tab is also filled from IafItemRegistry, through its
                            // TAB_BLOCKS list.
                            for (Item item : IafItemRegistry.TAB_BLOCKS) {
                                output.accept(item);
                            }
                        })
                        .build());
    }

    /** Identifier in the {@link #STORED} namespace. */
    public static Identifier stored(String path) {
        // For example, stored("x") gives the identifier torritia:x.
        return Identifier.fromNamespaceAndPath(STORED, path);
    }

    /** Identifier in the mod's own {@link #MOD_ID} namespace. */
    public static Identifier id(String path) {
        // For example, id("items") gives iceandfire_fabric:items.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
