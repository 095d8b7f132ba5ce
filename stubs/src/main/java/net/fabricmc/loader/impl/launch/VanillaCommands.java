// Stand-in launcher (host's part, plain; not the real game): the few vanilla commands the jobs use.
package net.fabricmc.loader.impl.launch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * /tick step, /summon, /tp, /give, /setblock, /kill, /time set, /effect give and /data get entity, in
 * their plain forms. Arguments are read from the rest of the line: positions take {@code ~}, targets
 * take {@code @s}, {@code @p}, {@code @a}, {@code @e}, {@code @n} with an optional {@code [type=ID]}.
 */
final class VanillaCommands {
    private VanillaCommands() {
    }

    @FunctionalInterface
    private interface Run {
        int run(CommandSourceStack source, List<String> args) throws CommandSyntaxException;
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, World world) {
        add(dispatcher, "tick", (source, args) -> {
            if (args.size() != 2 || !args.get(0).equals("step")) throw new CommandSyntaxException("Usage: /tick step <ticks>");
            int ticks = integer(args.get(1));
            source.sendSuccess(() -> Component.literal("Stepping " + ticks + " tick(s)"), false);
            world.deliver();
            for (int i = 0; i < ticks; i++) world.tick();
            return ticks;
        });
        add(dispatcher, "summon", (source, args) -> {
            if (args.isEmpty()) throw new CommandSyntaxException("Usage: /summon <entity> [x y z]");
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(args.get(0)));
            if (type == null) throw new CommandSyntaxException("Unknown entity type: " + args.get(0));
            Vec3 at = args.size() >= 4 ? position(source, args, 1) : source.getPosition();
            Entity entity = type.create(source.getLevel(), EntitySpawnReason.COMMAND);
            if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
            entity.snapTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
            if (entity instanceof Mob mob) {
                mob.finalizeSpawn(source.getLevel(), source.getLevel().getCurrentDifficultyAt(entity.blockPosition()), EntitySpawnReason.COMMAND, null);
            }
            source.getLevel().addFreshEntity(entity);
            source.sendSuccess(() -> Component.literal("Summoned new ").append(entity.getDisplayName()), false);
            return 1;
        });
        add(dispatcher, "tp", (source, args) -> {
            List<Entity> targets = args.size() == 1 || args.size() == 3 ? List.of(source.getEntity()) : targets(world, source, args.get(0));
            Vec3 to;
            ServerLevel level;
            if (args.size() == 1 || args.size() == 2) {
                List<Entity> destination = targets(world, source, args.get(args.size() - 1));
                if (destination.isEmpty()) throw new CommandSyntaxException("No entity was found");
                to = destination.getFirst().position();
                level = (ServerLevel) destination.getFirst().level();
            } else if (args.size() == 3 || args.size() == 4) {
                to = position(source, args, args.size() - 3);
                level = source.getLevel();
            } else {
                throw new CommandSyntaxException("Usage: /tp [targets] <x y z>|<destination>");
            }
            for (Entity target : targets) {
                if (target instanceof ServerPlayer player) player.teleportTo(level, to.x, to.y, to.z, Set.of(), player.getYRot(), player.getXRot(), false);
                else target.teleportTo(to.x, to.y, to.z);
            }
            source.sendSuccess(() -> Component.literal(String.format("Teleported %s to %.1f, %.1f, %.1f",
                    targets.size() == 1 ? targets.getFirst().getName().getString() : targets.size() + " entities", to.x, to.y, to.z)), false);
            return targets.size();
        });
        add(dispatcher, "give", (source, args) -> {
            if (args.size() < 2) throw new CommandSyntaxException("Usage: /give <targets> <item> [count]");
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(args.get(1)));
            if (item == null) throw new CommandSyntaxException("Unknown item '" + args.get(1) + "'");
            int count = args.size() > 2 ? integer(args.get(2)) : 1;
            List<Entity> targets = targets(world, source, args.get(0));
            for (Entity target : targets) {
                if (target instanceof ServerPlayer player) player.getInventory().add(new ItemStack(item, count));
            }
            ItemStack shown = new ItemStack(item, count);
            source.sendSuccess(() -> Component.literal("Gave " + count + " [").append(shown.getHoverName()).append("] to "
                    + (targets.size() == 1 ? targets.getFirst().getName().getString() : targets.size() + " players")), false);
            return targets.size();
        });
        add(dispatcher, "setblock", (source, args) -> {
            if (args.size() != 4) throw new CommandSyntaxException("Usage: /setblock <x y z> <block>");
            BlockPos pos = BlockPos.containing(position(source, args, 0));
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(args.get(3)));
            if (block == null) throw new CommandSyntaxException("Unknown block type '" + args.get(3) + "'");
            source.getLevel().setBlock(pos, block.defaultBlockState(), 3);
            source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), false);
            return 1;
        });
        add(dispatcher, "kill", (source, args) -> {
            List<Entity> targets = args.isEmpty() ? List.of(source.getEntity()) : targets(world, source, args.get(0));
            for (Entity target : targets) target.kill((ServerLevel) target.level());
            source.sendSuccess(() -> Component.literal("Killed " + (targets.size() == 1 ? targets.getFirst().getName().getString() : targets.size() + " entities")), false);
            return targets.size();
        });
        add(dispatcher, "time", (source, args) -> {
            if (args.size() != 2 || !args.get(0).equals("set")) throw new CommandSyntaxException("Usage: /time set <time>");
            long time = switch (args.get(1)) {
                case "day" -> 1000;
                case "noon" -> 6000;
                case "night" -> 13000;
                case "midnight" -> 18000;
                default -> integer(args.get(1));
            };
            for (ServerLevel level : world.server.getAllLevels()) {
                if (!level.dimensionType().hasFixedTime()) level.setDayTime(time);
            }
            source.sendSuccess(() -> Component.literal("Set the time to " + time), false);
            return (int) time;
        });
        add(dispatcher, "effect", (source, args) -> {
            if (args.size() < 3 || !args.get(0).equals("give")) throw new CommandSyntaxException("Usage: /effect give <targets> <effect> [seconds] [amplifier]");
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(Identifier.parse(args.get(2)));
            if (effect == null) throw new CommandSyntaxException("Unknown effect '" + args.get(2) + "'");
            int seconds = args.size() > 3 ? integer(args.get(3)) : 30;
            int amplifier = args.size() > 4 ? integer(args.get(4)) : 0;
            int given = 0;
            for (Entity target : targets(world, source, args.get(1))) {
                if (target instanceof LivingEntity living
                        && living.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect), seconds * 20, amplifier), source.getEntity())) {
                    given++;
                }
            }
            int count = given;
            source.sendSuccess(() -> Component.literal("Applied effect " + args.get(2) + " to " + count + " target(s)"), false);
            return given;
        });
        add(dispatcher, "data", (source, args) -> {
            if (args.size() < 3 || !args.get(0).equals("get") || !args.get(1).equals("entity")) throw new CommandSyntaxException("Usage: /data get entity <target> [path]");
            List<Entity> targets = targets(world, source, args.get(2));
            if (targets.size() != 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
            Entity entity = targets.getFirst();
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, source.getServer().registryAccess());
            entity.saveWithoutId(output);
            net.minecraft.nbt.Tag data = output.buildResult();
            if (args.size() > 3) {
                for (String key : args.get(3).split("\\.")) {
                    data = data instanceof net.minecraft.nbt.CompoundTag compound ? compound.get(key) : null;
                    if (data == null) throw new CommandSyntaxException("Found no elements matching " + args.get(3));
                }
            }
            String shown = String.valueOf(data);
            source.sendSuccess(() -> Component.literal(entity.getName().getString() + " has the following entity data: " + shown), false);
            return 1;
        });
    }

    /** A literal whose command takes the rest of the line, split at spaces. */
    private static void add(CommandDispatcher<CommandSourceStack> dispatcher, String name, Run run) {
        ArgumentType<String> rest = (StringReader reader) -> {
            String text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return text;
        };
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal(name)
                .requires(source -> source.hasPermission(2))
                .executes(context -> run.run(context.getSource(), List.of()))
                .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("args", rest)
                        .executes(context -> run.run(context.getSource(), words(context)))));
    }

    private static List<String> words(CommandContext<CommandSourceStack> context) {
        return List.of(context.getArgument("args", String.class).trim().split(" +"));
    }

    private static int integer(String text) throws CommandSyntaxException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + text + "'");
        }
    }

    /** Three coordinates from args[from], each absolute or {@code ~}-relative to the source. */
    private static Vec3 position(CommandSourceStack source, List<String> args, int from) throws CommandSyntaxException {
        double[] base = {source.getPosition().x, source.getPosition().y, source.getPosition().z};
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            String text = args.get(from + i);
            try {
                if (text.startsWith("~")) out[i] = base[i] + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0.0);
                else out[i] = text.contains(".") || i == 1 ? Double.parseDouble(text) : Integer.parseInt(text) + 0.5;
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid position '" + text + "'");
            }
        }
        return new Vec3(out[0], out[1], out[2]);
    }

    /** The entities a selector (or the player's name) stands for, nearest first. */
    static List<Entity> targets(World world, CommandSourceStack source, String selector) throws CommandSyntaxException {
        Vec3 at = source.getPosition();
        List<Entity> found = new ArrayList<>();
        String kind = selector.length() >= 2 && selector.startsWith("@") ? selector.substring(0, 2) : "";
        Identifier type = null;
        int open = selector.indexOf('[');
        if (open >= 0) {
            for (String option : selector.substring(open + 1, selector.length() - 1).split(",")) {
                if (option.startsWith("type=")) type = Identifier.parse(option.substring(5));
            }
        }
        switch (kind) {
            case "@s" -> found.add(source.getEntity());
            case "@p", "@a" -> found.addAll(world.server.getPlayerList().getPlayers());
            case "@e", "@n" -> found.addAll(world.allEntities());
            default -> {
                for (ServerPlayer player : world.server.getPlayerList().getPlayers()) {
                    if (player.getName().getString().equals(selector)) found.add(player);
                }
                if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
                return found;
            }
        }
        if (type != null) {
            Identifier wanted = type;
            found.removeIf(e -> !wanted.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())));
        }
        found.removeIf(e -> e == null || e.isRemoved());
        found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(at.x, at.y, at.z)));
        if ((kind.equals("@p") || kind.equals("@n")) && found.size() > 1) found = new ArrayList<>(found.subList(0, 1));
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }
}
