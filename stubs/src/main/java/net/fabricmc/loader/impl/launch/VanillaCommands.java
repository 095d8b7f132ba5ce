// Stand-in launcher (host's part, plain; not the real game): the few vanilla commands the tests and examples use.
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
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;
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
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * /tick step, /summon, /tp, /give, /setblock, /fill, /kill, /time set, /effect give, /data get|merge
 * entity, /execute in, /damage, /gamemode and /place structure, in their plain forms. Arguments are read from the rest
 * of the line: positions take {@code ~}, targets take {@code @s}, {@code @p}, {@code @a}, {@code @e},
 * {@code @n} with an optional {@code [type=ID]}; blocks take {@code [state]} and {@code {data}}, items
 * {@code [components]}, entities {@code {data}} (SNBT).
 */
final class VanillaCommands {
    private VanillaCommands() {
    }

    @FunctionalInterface
    private interface Run {
        int run(CommandSourceStack source, List<String> args) throws CommandSyntaxException;
    }

    /** The entity read from the data at the position, with the entities of its {@code Passengers} riding it, read the same way. */
    private static void load(CommandSourceStack source, Entity entity, CompoundTag data, Vec3 at) throws CommandSyntaxException {
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, source.getServer().registryAccess(), data));
        entity.snapTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
        ListTag passengers = data.getListOrEmpty("Passengers");
        for (int i = 0; i < passengers.size(); i++) {
            CompoundTag passengerData = passengers.getCompoundOrEmpty(i);
            EntityType<?> type = EntityType.byString(passengerData.getStringOr("id", "")).orElse(null);
            if (type == null) throw new CommandSyntaxException("Unknown entity type: " + passengerData.getStringOr("id", ""));
            Entity passenger = type.create(source.getLevel(), EntitySpawnReason.COMMAND);
            load(source, passenger, passengerData, at);
            passenger.startRiding(entity, true, false);
        }
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, World world) {
        add(dispatcher, "tick", (source, args) -> {
            // Every requested tick runs at once in this loop, whether or not the game is frozen.
            // Vanilla /tick step fails unless the game is frozen, and then runs the steps over the
            // following server ticks.
            if (args.size() != 2 || !args.get(0).equals("step")) throw new CommandSyntaxException("Usage: /tick step <ticks>");
            int ticks = integer(args.get(1));
            source.sendSuccess(() -> Component.literal("Stepping " + ticks + " tick(s)"), false);
            world.deliver();
            for (int i = 0; i < ticks; i++) world.tick();
            return ticks;
        });
        add(dispatcher, "summon", (source, args) -> {
            if (args.isEmpty() || args.size() == 2 || args.size() == 3 || args.size() > 5) throw new CommandSyntaxException("Usage: /summon <entity> [x y z] [nbt]");
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(args.get(0)));
            if (type == null) throw new CommandSyntaxException("Unknown entity type: " + args.get(0));
            Vec3 at = args.size() >= 4 ? position(source, args, 1) : source.getPosition();
            Entity entity = type.create(source.getLevel(), EntitySpawnReason.COMMAND);
            if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
            if (args.size() == 5) {
                // Summoned with data: the entity (and its passengers) is read from it, as the game loads it, and not given a spawn's random start.
                load(source, entity, TagParser.parseCompoundFully(args.get(4)), at);
            } else {
                entity.snapTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
                if (entity instanceof Mob mob) {
                    mob.finalizeSpawn(source.getLevel(), source.getLevel().getCurrentDifficultyAt(entity.blockPosition()), EntitySpawnReason.COMMAND, null);
                }
            }
            source.getLevel().addFreshEntityWithPassengers(entity);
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
            if (args.size() < 2) throw new CommandSyntaxException("Usage: /give <targets> <item>[components] [count]");
            ItemStack shown = item(args.get(1));
            int count = args.size() > 2 ? integer(args.get(2)) : 1;
            shown.setCount(count);
            List<Entity> targets = targets(world, source, args.get(0));
            for (Entity target : targets) {
                if (!(target instanceof ServerPlayer player)) continue;
                ItemStack stack = shown.copy();
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            source.sendSuccess(() -> Component.literal("Gave " + count + " [").append(shown.getHoverName()).append("] to "
                    + (targets.size() == 1 ? targets.getFirst().getName().getString() : targets.size() + " players")), false);
            return targets.size();
        });
        add(dispatcher, "setblock", (source, args) -> {
            if (args.size() != 4) throw new CommandSyntaxException("Usage: /setblock <x y z> <block>[state]{data}");
            BlockPos pos = BlockPos.containing(position(source, args, 0));
            Placed block = block(args.get(3));
            block.place(source, pos);
            source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), false);
            return 1;
        });
        add(dispatcher, "fill", (source, args) -> {
            // Only the replace mode is read here, and only with a filter block. Vanilla /fill also
            // takes destroy, hollow, keep and outline, and replace with no filter block; all of
            // these are refused here with the usage message.
            if (args.size() != 7 && !(args.size() == 9 && args.get(7).equals("replace"))) {
                throw new CommandSyntaxException("Usage: /fill <from> <to> <block>[state]{data} [replace <block>[state]]");
            }
            BlockPos from = BlockPos.containing(position(source, args, 0));
            BlockPos to = BlockPos.containing(position(source, args, 3));
            long volume = (long) (Math.abs(from.getX() - to.getX()) + 1) * (Math.abs(from.getY() - to.getY()) + 1) * (Math.abs(from.getZ() - to.getZ()) + 1);
            if (volume > 32768) throw new CommandSyntaxException("Too many blocks in the specified area (maximum 32768, specified " + volume + ")");
            Placed block = block(args.get(6));
            Placed filter = args.size() == 9 ? block(args.get(8)) : null;
            int filled = 0;
            for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
                BlockState here = source.getLevel().getBlockState(pos);
                if (filter != null && !filter.matches(here) || here == block.state() && block.data() == null) continue;
                block.place(source, pos.immutable());
                filled++;
            }
            if (filled == 0) throw new CommandSyntaxException("No blocks were filled");
            int count = filled;
            source.sendSuccess(() -> Component.literal("Successfully filled " + count + " block(s)"), false);
            return filled;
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
                // Any other word must be a plain tick count. Vanilla also takes a unit suffix such
                // as d, s or t, which fails here as an invalid integer.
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
            // Vanilla also accepts infinite as the duration; here that word fails as an invalid
            // integer.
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
            boolean merge = args.size() == 4 && args.get(0).equals("merge");
            if (args.size() < 3 || !(args.get(0).equals("get") || merge) || !args.get(1).equals("entity")) {
                throw new CommandSyntaxException("Usage: /data get entity <target> [path] | /data merge entity <target> <nbt>");
            }
            List<Entity> targets = targets(world, source, args.get(2));
            if (targets.size() != 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
            Entity entity = targets.getFirst();
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, source.getServer().registryAccess());
            entity.saveWithoutId(output);
            net.minecraft.nbt.CompoundTag saved = output.buildResult();
            if (merge) {
                if (entity instanceof net.minecraft.world.entity.player.Player) throw new CommandSyntaxException("Unable to modify player data");
                net.minecraft.nbt.CompoundTag merged = saved.copy().merge(TagParser.parseCompoundFully(args.get(3)));
                merged.put("UUID", saved.get("UUID"));
                if (merged.equals(saved)) throw new CommandSyntaxException("Nothing changed. The specified properties already have these values");
                entity.load(TagValueInput.create(ProblemReporter.DISCARDING, source.getServer().registryAccess(), merged));
                source.sendSuccess(() -> Component.literal("Modified entity data of ").append(entity.getDisplayName()), false);
                return 1;
            }
            net.minecraft.nbt.Tag data = saved;
            if (args.size() > 3) {
                // A path of keys, each one with an optional list index: Bonds[0].Xp
                for (String step : args.get(3).split("\\.")) {
                    int open = step.indexOf('[');
                    data = data instanceof net.minecraft.nbt.CompoundTag compound ? compound.get(open < 0 ? step : step.substring(0, open)) : null;
                    if (open >= 0 && data instanceof net.minecraft.nbt.ListTag list) {
                        // A negative index finds no element here, while vanilla counts it back
                        // from the end of the list. Quoted keys and {...} filters in the path are
                        // not read either; such a step looks up the text as it stands and finds
                        // nothing.
                        int index = integer(step.substring(open + 1, step.length() - 1));
                        data = index >= 0 && index < list.size() ? list.get(index) : null;
                    }
                    if (data == null) throw new CommandSyntaxException("Found no elements matching " + args.get(3));
                }
            }
            String shown = String.valueOf(data);
            source.sendSuccess(() -> Component.literal(entity.getName().getString() + " has the following entity data: " + shown), false);
            // The result is 1 whatever the path reaches. With a path, vanilla returns the number
            // for a numeric tag, the size of a list or compound, or the length of a string.
            return 1;
        });
        add(dispatcher, "execute", (source, args) -> {
            if (args.size() < 4 || !args.get(0).equals("in") || !args.get(2).equals("run")) throw new CommandSyntaxException("Usage: /execute in <dimension> run <command>");
            ServerLevel level = source.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(args.get(1))));
            if (level == null) throw new CommandSyntaxException("Unknown dimension '" + args.get(1) + "'");
            return dispatcher.execute(String.join(" ", args.subList(3, args.size())), source.withLevel(level));
        });
        add(dispatcher, "damage", (source, args) -> {
            if (args.size() < 2 || args.size() == 4 || args.size() > 5 || args.size() == 5 && !args.get(3).equals("by")) {
                throw new CommandSyntaxException("Usage: /damage <target> <amount> [<damageType>] [by <entity>]");
            }
            Entity target = single(world, source, args.get(0));
            float amount;
            try {
                amount = Float.parseFloat(args.get(1));
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid float '" + args.get(1) + "'");
            }
            ResourceKey<DamageType> type = args.size() > 2 ? ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(args.get(2))) : DamageTypes.GENERIC;
            Holder<DamageType> holder = source.getServer().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).get(type)
                    .orElseThrow(() -> new CommandSyntaxException("Unknown damage type '" + type.identifier() + "'"));
            Entity by = args.size() == 5 ? single(world, source, args.get(4)) : null;
            if (!target.hurtServer((ServerLevel) target.level(), new DamageSource(holder, by, by), amount)) {
                throw new CommandSyntaxException("Target is invulnerable to the given damage type");
            }
            source.sendSuccess(() -> Component.literal("Applied " + amount + " damage to ").append(target.getDisplayName()), false);
            return 1;
        });
        add(dispatcher, "gamemode", (source, args) -> {
            if (args.isEmpty() || args.size() > 2) throw new CommandSyntaxException("Usage: /gamemode <mode> [targets]");
            GameType mode = GameType.byName(args.get(0));
            if (mode == null) throw new CommandSyntaxException("Unknown game mode '" + args.get(0) + "'");
            List<Entity> targets = args.size() == 2 ? targets(world, source, args.get(1)) : List.of(source.getPlayerOrException());
            int changed = 0;
            for (Entity target : targets) {
                if (!(target instanceof ServerPlayer player) || !player.setGameMode(mode)) continue;
                changed++;
                Component name = Component.translatable("gameMode." + mode.getName());
                source.sendSuccess(() -> player == source.getEntity() ? Component.literal("Set own game mode to ").append(name)
                        : Component.literal("Set " + player.getName().getString() + "'s game mode to ").append(name), false);
            }
            return changed;
        });
        add(dispatcher, "place", (source, args) -> {
            if (args.size() != 2 && args.size() != 5 || !args.get(0).equals("structure")) throw new CommandSyntaxException("Usage: /place structure <structure> [x y z]");
            ServerLevel level = source.getLevel();
            Structure structure = level.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.parse(args.get(1)));
            if (structure == null) throw new CommandSyntaxException("There is no structure with type \"" + args.get(1) + "\"");
            BlockPos pos = BlockPos.containing(args.size() == 5 ? position(source, args, 2) : source.getPosition());
            // Generated at the position's chunk with any biome, then every piece placed into the level, chunk by chunk.
            ChunkGenerator generator = level.getChunkSource().getGenerator();
            StructureStart start = structure.generate(level.registryAccess(), generator, generator.getBiomeSource(), level.getChunkSource().randomState(),
                    level.getServer().getStructureManager(), level.getChunkSource().getGeneratorState().getLevelSeed(), ChunkPos.containing(pos), level, biome -> true);
            if (!start.isValid()) throw new CommandSyntaxException("Failed to place structure");
            BoundingBox box = start.getBoundingBox();
            for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
                for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                    start.placeInChunk(level, level.structureManager(), generator, level.getRandom(),
                            new BoundingBox(x << 4, level.getMinY(), z << 4, (x << 4) + 15, level.getMaxY(), (z << 4) + 15), new ChunkPos(x, z));
                }
            }
            source.sendSuccess(() -> Component.literal("Generated structure \"" + args.get(1) + "\" at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
            return 1;
        });
    }

    /** A block as commands write it, {@code id[property=value,...]{data}}: its state, the properties named, and block entity data. */
    record Placed(BlockState state, Map<Property<?>, Comparable<?>> named, net.minecraft.nbt.CompoundTag data) {
        /** Sets the state at the position, then loads the data into the block entity it brought. */
        void place(CommandSourceStack source, BlockPos pos) {
            ServerLevel level = source.getLevel();
            level.setBlock(pos, state, 3);
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
            if (data != null && blockEntity != null) {
                blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, source.getServer().registryAccess(), data));
            }
        }

        /** As a block predicate: the same block, with the properties named. */
        boolean matches(BlockState other) {
            if (other.getBlock() != state.getBlock()) return false;
            for (Map.Entry<Property<?>, Comparable<?>> entry : named.entrySet()) {
                if (!other.getValue(entry.getKey()).equals(entry.getValue())) return false;
            }
            return true;
        }
    }

    static Placed block(String text) throws CommandSyntaxException {
        int brace = text.indexOf('{');
        String stateText = brace < 0 ? text : text.substring(0, brace);
        int bracket = stateText.indexOf('[');
        Identifier id = Identifier.parse(bracket < 0 ? stateText : stateText.substring(0, bracket));
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'");
        BlockState state = block.defaultBlockState();
        Map<Property<?>, Comparable<?>> named = new LinkedHashMap<>();
        if (bracket >= 0) {
            if (!stateText.endsWith("]")) throw new CommandSyntaxException("Expected ']' to close the block state properties");
            for (String pair : stateText.substring(bracket + 1, stateText.length() - 1).split(",")) {
                if (pair.isBlank()) continue;
                String[] parts = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(parts[0].trim());
                if (property == null) throw new CommandSyntaxException("Block " + id + " does not accept '" + parts[0].trim() + "' property");
                if (parts.length < 2) throw new CommandSyntaxException("Expected a value for property '" + parts[0].trim() + "'");
                state = with(state, property, parts[1].trim(), id, named);
            }
        }
        return new Placed(state, named, brace < 0 ? null : TagParser.parseCompoundFully(text.substring(brace)));
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String name, Identifier id,
            Map<Property<?>, Comparable<?>> named) throws CommandSyntaxException {
        T value = property.getValue(name).orElseThrow(() -> new CommandSyntaxException("Block " + id + " does not accept '" + name + "' for " + property.getName() + " property"));
        named.put(property, value);
        return state.setValue(property, value);
    }

    /** A block state as commands and the debug screen write it: {@code id[property=value,...]}. */
    static String shown(BlockState state) {
        StringBuilder out = new StringBuilder(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        java.util.Collection<Property<?>> properties = state.getBlock().getStateDefinition().getProperties();
        if (properties.isEmpty()) return out.toString();
        List<String> values = new ArrayList<>();
        for (Property<?> property : properties) values.add(property.getName() + "=" + valueName(state, property));
        return out.append('[').append(String.join(",", values)).append(']').toString();
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** An item as commands write it, {@code id[component=value,...]}: a stack of one with the components read by their codecs. */
    private static ItemStack item(String text) throws CommandSyntaxException {
        int bracket = text.indexOf('[');
        Identifier id = Identifier.parse(bracket < 0 ? text : text.substring(0, bracket));
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        ItemStack stack = new ItemStack(item);
        if (bracket < 0) return stack;
        if (!text.endsWith("]")) throw new CommandSyntaxException("Expected ']' to close the item components");
        net.minecraft.nbt.CompoundTag components = TagParser.parseCompoundFully("{" + text.substring(bracket + 1, text.length() - 1).replace('=', ':') + "}");
        for (String name : components.keySet()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(name));
            if (type == null || type.codec() == null) throw new CommandSyntaxException("Unknown component '" + name + "'");
            set(stack, type, components.get(name));
        }
        return stack;
    }

    private static <T> void set(ItemStack stack, DataComponentType<T> type, net.minecraft.nbt.Tag value) throws CommandSyntaxException {
        try {
            stack.set(type, type.codec().decode(value));
        } catch (RuntimeException e) {
            throw new CommandSyntaxException("Malformed '" + type + "' component: " + e.getMessage());
        }
    }

    /** The one entity a selector stands for. */
    private static Entity single(World world, CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<Entity> found = targets(world, source, selector);
        if (found.size() != 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.getFirst();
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

    /** The rest of the line split at spaces, keeping what braces, brackets and quotes enclose whole (block states, data). */
    private static List<String> words(CommandContext<CommandSourceStack> context) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : context.getArgument("args", String.class).trim().toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ' ' && depth == 0) {
                if (!word.isEmpty()) words.add(word.toString());
                word.setLength(0);
                continue;
            }
            word.append(c);
        }
        if (!word.isEmpty()) words.add(word.toString());
        return words;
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
                // A leading ^ for local coordinates, which vanilla accepts, is not handled and
                // fails here as an invalid position.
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
            // Of the bracketed options only type= is read; every other option is ignored. Vanilla
            // also applies options such as limit, distance and sort, and refuses unknown ones.
            for (String option : selector.substring(open + 1, selector.length() - 1).split(",")) {
                if (option.startsWith("type=")) type = Identifier.parse(option.substring(5));
            }
        }
        switch (kind) {
            case "@s" -> found.add(source.getEntity());
            case "@p", "@a" -> found.addAll(world.server.getPlayerList().getPlayers());
            case "@e", "@n" -> found.addAll(world.allEntities());
            default -> {
                // Anything else is matched only against online player names. So @r, which vanilla
                // resolves to a random player, and an entity UUID, which vanilla accepts, both end
                // in No player was found here.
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
