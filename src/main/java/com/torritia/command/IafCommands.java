/*
 * Registers the `/iceandfire` command tree through Fabric's registration callback. There are two
 * branches, and each one requires gamemaster permission. `find <place>` maps the typed word to a
 * structure id, searches for the nearest match and replies with clickable teleport links. `fairy
 * reset`, `fairy meet` and `fairy complete [element]` drive the exiled pixie quest for the calling
 * player.
 */
package com.torritia.command;

import com.torritia.IafMod;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieElement;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * The mod's command tree:
 * {@code /iceandfire find <place>} locates the world's structures and
 * {@code /iceandfire fairy ...} manages the exiled pixie quest for testing.
 */
public final class IafCommands {
    public static final String COMMAND = "iceandfire";

    /**
     * Each key is the literal the player types and also forms the translation key for the place's
     * name. Each value is a structure path under the mod's namespace. Insertion order is kept, so
     * the subcommands are built in the listed order.
     */
    private static final Map<String, String> PLACES = new LinkedHashMap<>();

    static {
        PLACES.put("nest", "dragon_roost");
        PLACES.put("cave", "dragon_cave");
        PLACES.put("hall", "dragon_hall");
        PLACES.put("kingdom", "pillager_kingdom");
        PLACES.put("sanctuary", "pixie_sanctuary");
        PLACES.put("cavern", "pixie_cavern");
        PLACES.put("witches", "witch_cottage");
        PLACES.put("hydra", "hydra_cave");
        PLACES.put("spire", "dread_spire");
        PLACES.put("throne", "dread_throne");
        PLACES.put("mausoleum", "mausoleum");
        PLACES.put("graveyard", "graveyard");
        PLACES.put("gorgon_temple", "gorgon_temple");
    }

    private IafCommands() {
    }

    public static void register() {
        // The whole tree is built again each time the callback fires, so `PLACES` must be filled
        // before this point, which the static initializer ensures.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> find = Commands.literal("find");
            for (Map.Entry<String, String> place : PLACES.entrySet()) {
                // Each lambda captures its own map entry, so every literal looks up its own
                // structure.
                find.then(Commands.literal(place.getKey())
                        .executes(context -> find(context, place.getKey(), place.getValue())));
            }

            LiteralArgumentBuilder<CommandSourceStack> fairy = Commands.literal("fairy")
                    .then(Commands.literal("reset").executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        ExiledPixies.reset(player);
                        context.getSource().sendSuccess(() -> Component.translatable("iceandfire_fabric.fairy.reset"),
                                false);
                        return 1;
                    }))
                    .then(Commands.literal("meet").executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        // The quest is reset before meeting, so a repeated `meet` always starts
                        // fresh. The pixie appears two blocks ahead in the facing direction and
                        // one block up.
                        ExiledPixies.reset(player);
                        ExiledPixies.meet(player, player.blockPosition().relative(player.getDirection(), 2).above());
                        return 1;
                    }));
            // Completes every exile at once and grants the bond cap, optionally for one element.
            LiteralArgumentBuilder<CommandSourceStack> complete = Commands.literal("complete")
                    .executes(context -> complete(context, 0));
            // There is one literal per element, named in lower case, which passes the element's
            // ordinal. A bare `complete` passes 0, the same value as the first-declared element.
            for (PixieElement element : PixieElement.values()) {
                complete.then(Commands.literal(element.name().toLowerCase(Locale.ROOT))
                        .executes(context -> complete(context, element.ordinal())));
            }
            fairy.then(complete);

            dispatcher.register(Commands.literal(COMMAND)
                    .then(find.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)))
                    .then(fairy.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))));
        });
    }

    /** Complete every exile for the caller and grant the max bond for the given element. */
    private static int complete(CommandContext<CommandSourceStack> context, int color) throws CommandSyntaxException {
        // This throws `CommandSyntaxException` when the source is not a player, for example the
        // server console, and Brigadier reports it as a command failure.
        ServerPlayer player = context.getSource().getPlayerOrException();
        ExiledPixies.completeAll(player);
        PixieBonding.grantMaxBond(player, color);
        // The element name is looked up by its number, for example
        // `pixie.iceandfire_fabric.element.0`.
        context.getSource().sendSuccess(
                () -> Component.translatable("iceandfire_fabric.fairy.complete",
                        Component.translatable("pixie.iceandfire_fabric.element." + color)),
                false);
        return 1;
    }

    private static int find(CommandContext<CommandSourceStack> context, String name, String structure) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<Holder.Reference<Structure>> holder = registry
                .get(ResourceKey.create(Registries.STRUCTURE, IafMod.id(structure)));
        // An empty holder means no structure with this id is registered in the current world's
        // registries.
        if (holder.isEmpty()) {
            source.sendFailure(Component.translatable("iceandfire_fabric.find.none",
                    Component.translatable("iceandfire_fabric.find." + name)));
            return 0;
        }
        BlockPos from = BlockPos.containing(source.getPosition());
        // This searches within a radius of 100 around the caller. The `false` argument means
        // structures that were already found are not skipped. A null result means nothing was
        // found in range.
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator().findNearestMapStructure(level,
                HolderSet.direct(holder.get()), from, 100, false);
        if (found == null) {
            source.sendFailure(Component.translatable("iceandfire_fabric.find.none",
                    Component.translatable("iceandfire_fabric.find." + name)));
            return 0;
        }
        BlockPos at = found.getFirst();
        // Passing `at`'s own Y makes this a horizontal distance from the centre of the found
        // block. For example, from (0, 64, 0) to (30, 70, 40) it gives √(30.5² + 0.5² + 40.5²) ≈
        // 50.7, floored to 50.
        int distance = Mth.floor(Math.sqrt(at.distToCenterSqr(from.getX(), at.getY(), from.getZ())));
        // Teleport target: just above the surface, but at least 30 blocks above sea level.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE,
                at.getX(), at.getZ());
        // For example, with a surface at 62 and sea level 63, the target Y is max(64, 93) = 93;
        // with a surface at 120 it is 122.
        String tp = "/tp @s " + at.getX() + " " + Math.max(y + 2, level.getSeaLevel() + 30) + " " + at.getZ();
        // Two clickables: the coordinates suggest the teleport into the chat box (still
        // editable), GO runs it.
        Component coords = ComponentUtils
                .wrapInSquareBrackets(Component.literal(at.getX() + ", " + at.getZ()))
                .withStyle(style -> style.withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent.SuggestCommand(tp))
                        .withHoverEvent(new HoverEvent.ShowText(Component.translatable("iceandfire_fabric.find.click"))));
        Component go = ComponentUtils.wrapInSquareBrackets(Component.translatable("iceandfire_fabric.find.go"))
                .withStyle(style -> style.withColor(ChatFormatting.AQUA)
                        .withClickEvent(new ClickEvent.RunCommand(tp))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(tp))));
        source.sendSuccess(() -> Component.translatable("iceandfire_fabric.find.found",
                Component.translatable("iceandfire_fabric.find." + name), coords, distance, go), false);
        // The block distance becomes the command's result. A failure returns 0, and so does a
        // structure found at the caller's own position.
        return distance;
    }
}
