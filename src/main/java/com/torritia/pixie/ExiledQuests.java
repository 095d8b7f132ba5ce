package com.torritia.pixie;

import com.torritia.IafMod;
import com.torritia.entity.EntityCyclops;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityHippogryph;
import com.torritia.entity.EntityHydra;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.EntityTroll;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.IafItemRegistry;
import com.torritia.item.ItemDragonEgg;
import com.torritia.world.FairyLandmarks;
import com.torritia.world.structure.PixieCavernPiece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The exiled pixie's quests: offering them, judging whether they are done, and guiding the
 * player to their targets. The persisted side of progress lives in {@link ExiledPixieData};
 * everything kept here is server-side only.
 */
public final class ExiledQuests {

    /**
     * Where a quest wants to send you, by structure id. Used two ways: {@link FairyLocator}
     * searches for them, and {@link #visiting} asks whether the player is standing in one
     * right now.
     */
    private static final Map<ExiledQuest, List<String>> STRUCTURES = Map.of(
            ExiledQuest.CAKE, List.of("witch_cottage"),
            ExiledQuest.FRIENDS, List.of("pixie_sanctuary", "pixie_cavern"),
            ExiledQuest.GRAVEYARD, List.of("graveyard"),
            ExiledQuest.MAUSOLEUM, List.of("mausoleum"),
            ExiledQuest.TEMPLE, List.of("gorgon_temple"),
            ExiledQuest.EGG, List.of("dragon_cave"),
            ExiledQuest.HYDRA, List.of("hydra_cave"));

    // Dragon bones the bones quest asks for.
    private static final int BONES_NEEDED = 4;

    /** Searches in progress, keyed by player. Server-side only, never persisted. */
    private static final Map<UUID, Search> SEARCHES = new HashMap<>();
    /** A chest marked for the player, while it is being shown. */
    private static final Map<UUID, Hint> HINTS = new HashMap<>();

    /**
     * The quest and dimension are recorded when the search starts. searchTick uses the quest to
     * discard results for a quest that has since changed.
     */
    private record Search(ExiledQuest quest, ResourceKey<Level> level, FairyLocator locator) {}

    /** The marked spot, the game time it is shown until, and its dimension. */
    private record Hint(BlockPos pos, long until, String level) {}
    /** Per player: the game time of the last search that came back empty. */
    private static final Map<UUID, Long> LOOKED = new HashMap<>();
    /** How many checks have found the landmark at the target missing while the player was close. */
    private static final Map<UUID, Integer> MISSING = new HashMap<>();
    /** What the player most recently turned down, so the next offer is a different sort of errand. */
    private static final Map<UUID, ExiledQuest> PUT_OFF = new HashMap<>();
    /** Until when no ring is made: the game time, or Long.MAX_VALUE once a ring was broken. */
    private static final Map<UUID, Long> NO_RING = new HashMap<>();
    /** Targets found empty, so a re-search doesn't walk straight back to the same spot. */
    private static final Map<UUID, List<BlockPos>> EMPTY = new HashMap<>();
    /** Players whose Hydra cave search came back empty, so the quest follows live Hydras instead. */
    private static final Set<UUID> HUNTS = new HashSet<>();

    private ExiledQuests() {}

    /** Drops a player's server-side quest state. */
    static void forget(UUID id) {
        // Only the in-memory maps are cleared here. Nothing in ExiledPixieData changes.
        SEARCHES.remove(id);
        HINTS.remove(id);
        LOOKED.remove(id);
        MISSING.remove(id);
        PUT_OFF.remove(id);
        NO_RING.remove(id);
        EMPTY.remove(id);
        HUNTS.remove(id);
    }

    /**
     * Adds up the stack sizes of matching stacks across the whole inventory.
     */
    private static int count(final ServerPlayer player, final Predicate<ItemStack> what) {
        int n = 0;
        for (final ItemStack stack : player.getInventory()) {
            if (!stack.isEmpty() && what.test(stack)) n += stack.getCount();
        }
        return n;
    }

    private static int count(final ServerPlayer player, final Item item) {
        return count(player, stack -> stack.is(item));
    }

    // Friends: a bonded pixie, or a tamed one of your own nearby.
    private static boolean hasBondedPixie(final ServerPlayer player) {
        for (final PixieBonds.Bond bond : PixieBonding.get(player).bonds) {
            if (bond.bonded) return true;
        }
        return false;
    }

    private static boolean hasTamedPixie(final ServerPlayer player) {
        if (hasBondedPixie(player)) return true;
        // Tamed pixies count only within 64 blocks and only when owned by this player. Exiled
        // pixies are excluded.
        return !player.level().getEntitiesOfClass(EntityPixie.class,
                player.getBoundingBox().inflate(64.0),
                p -> !(p instanceof EntityExiledPixie) && p.isTame() && p.isOwnedBy(player)).isEmpty();
    }

    // Bones: already well armed (a diamond or netherite sword or axe, a mace, dragon gear) or
    // wearing at least three good armour pieces.
    public static boolean pastBones(final ServerPlayer player) {
        // A qualifying weapon can be anywhere in the inventory. It does not have to be held.
        final boolean weapon = count(player, stack -> stack.is(Items.DIAMOND_SWORD) || stack.is(Items.NETHERITE_SWORD)
                || stack.is(Items.DIAMOND_AXE) || stack.is(Items.NETHERITE_AXE)
                || stack.is(Items.MACE) || dragonGear(stack)) > 0;
        int armour = 0;
        for (final EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Counts worn pieces whose item id path has one of these prefixes or contains
            // "dragonsteel". Three of the four slots are needed.
            final String path = BuiltInRegistries.ITEM.getKey(player.getItemBySlot(slot).getItem()).getPath();
            if (path.startsWith("diamond_") || path.startsWith("netherite_")
                    || path.contains("dragonsteel") || path.startsWith("armor_")) armour++;
        }
        return weapon || armour >= 3;
    }

    private static boolean dragonGear(final ItemStack stack) {
        final String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.startsWith("dragonbone_") || path.startsWith("dragonsteel_");
    }

    // Dragon: an egg in the inventory, or a dragon of your own nearby.
    private static boolean hasDragonEgg(final ServerPlayer player) {
        return count(player, stack -> stack.getItem() instanceof ItemDragonEgg) > 0;
    }

    private static boolean hasOwnDragon(final ServerPlayer player) {
        // Owned dragons within 64 blocks count, except those whose model is dead.
        return !player.level().getEntitiesOfClass(EntityDragonBase.class,
                player.getBoundingBox().inflate(64.0),
                d -> d.isTame() && d.isOwnedBy(player) && !d.isModelDead()).isEmpty();
    }

    /** Does the player's current situation satisfy a quest? */
    static boolean satisfied(final ServerPlayer player, final ExiledQuest quest) {
        return switch (quest) {
            case CAKE -> count(player, Items.CAKE) > 0;
            case FRIENDS -> hasTamedPixie(player);
            case BONES -> count(player, IafItemRegistry.DRAGON_BONE) >= BONES_NEEDED;
            case CYCLOPS -> count(player, IafItemRegistry.CYCLOPS_EYE) > 0;
            case EGG -> hasDragonEgg(player);
            // Any distance ever ridden on a horse counts, as does riding one right now.
            case HORSE -> stat(player, Stats.CUSTOM.get(Stats.HORSE_ONE_CM)) > 0
                    || player.getVehicle() instanceof AbstractHorse;
            case HIPPOGRYPH -> player.getVehicle() instanceof EntityHippogryph;
            case TROLL -> stat(player, Stats.ENTITY_KILLED.get(IafEntityRegistry.TROLL)) > 0;
            case HYDRA -> stat(player, Stats.ENTITY_KILLED.get(IafEntityRegistry.HYDRA)) > 0;
            case PIXIE5 -> pixieAtFive(player);
            default -> false; // village / graveyard / ...: reaching the place is the whole quest
        };
    }

    private static int stat(final ServerPlayer player, final Stat<?> stat) {
        return player.getStats().getValue(stat);
    }

    private static boolean pixieAtFive(final ServerPlayer player) {
        for (final PixieBonds.Bond bond : PixieBonding.get(player).bonds) {
            if (bond.bonded && bond.level >= 5) return true;
        }
        return false;
    }

    /** Is the player standing in the place a visiting quest asks for? */
    static boolean visiting(final ServerLevel level, final ServerPlayer player, final ExiledQuest quest) {
        // Places are only recognised in the Overworld.
        if (level.dimension() != net.minecraft.world.level.Level.OVERWORLD) return false;
        if (quest == ExiledQuest.VILLAGE) {
            return level.structureManager()
                    .getStructureWithPieceAt(player.blockPosition(), StructureTags.VILLAGE).isValid();
        }
        // Only the graveyard, mausoleum and temple are checked, each by the first id in its
        // structure list.
        if (quest != ExiledQuest.GRAVEYARD && quest != ExiledQuest.MAUSOLEUM && quest != ExiledQuest.TEMPLE) return false;
        final ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE,
                IafMod.id(STRUCTURES.get(quest).get(0)));
        return level.structureManager()
                .getStructureWithPieceAt(player.blockPosition(), h -> h.is(key)).isValid();
    }

    /** Is the player already past what a quest asks for (see {@link ExiledPixieData#skipped})? */
    static boolean passed(final ServerPlayer player, final ExiledQuest quest) {
        return switch (quest) {
            case CAKE, FRIENDS -> hasBondedPixie(player);
            case BONES -> pastBones(player);
            case EGG -> hasOwnDragon(player);
            default -> false;
        };
    }

    /**
     * The player takes the pixie up on a quest. A quest that can't be taken right now
     * (not offered, finished, locked or already current) is ignored.
     */
    static void accept(final ServerPlayer player, final ExiledPixieData data, final @Nullable ExiledQuest quest) {
        // Accepting is only possible in stage 2, for an offered, unlocked quest that is not over
        // and not already current.
        if (quest == null || !quest.offered() || data.stage != 2 || data.isOver(quest)
                || !quest.unlocked(data) || data.quest == quest.ordinal()) return;
        // The ring has to be dropped before targetLevel is cleared, because dropRing finds the
        // ring's level through targetLevel.
        forgetPlace(player.getUUID());
        dropRing(player, data);
        data.quest = quest.ordinal();
        data.offered = -1;
        data.progress = 0;
        data.target = null;
        data.via = null;
        data.targetLevel = "";
        ExiledPixies.save(player, data);
        // The new quest is saved first. If the player already meets it, it completes at once with
        // the "already" line instead of the start line.
        if (satisfied(player, quest)) { // did it before she asked
            complete(player, data, quest, true);
        } else {
            ExiledPixies.say(player, Component.translatable(
                    "exiled.iceandfire_fabric.quest." + quest.key() + ".start"), 1);
        }
    }

    /** Puts an offered quest aside; the next offer comes no sooner than 12000 ticks from now. */
    static void later(final ServerPlayer player, final ExiledPixieData data, final @Nullable ExiledQuest quest) {
        if (quest == null) return;
        // The pending offer is cleared only when it is the quest being put off.
        if (data.offered == quest.ordinal()) data.offered = -1;
        data.nextOffer = player.level().getGameTime() + 12000L;
        PUT_OFF.put(player.getUUID(), quest);
        ExiledPixies.save(player, data);
        ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest.later"), 0);
    }

    /**
     * The player gives up on the current quest. She forgets the destination, waits 12000 ticks
     * before the next offer, and remembers the quest as put off.
     */
    static void drop(final ServerPlayer player, final ExiledPixieData data) {
        final ExiledQuest quest = data.current();
        if (quest == null) return;
        dropRing(player, data);
        data.quest = -1;
        data.target = null;
        data.via = null;
        data.progress = 0;
        data.nextOffer = player.level().getGameTime() + 12000L;
        PUT_OFF.put(player.getUUID(), quest);
        forgetPlace(player.getUUID());
        ExiledPixies.save(player, data);
        ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest.dropped"), 0);
    }

    /**
     * Marks every offered quest done at once, crediting its XP, and puts the pixie at the top
     * level. Cryona stays open.
     */
    static void completeAll(final ServerPlayer player, final ExiledPixieData data) {
        // A ring is dropped only while there is a current quest, because its level comes from that
        // quest's targetLevel.
        if (data.current() != null) dropRing(player, data);
        data.quest = -1;
        data.offered = -1;
        data.target = null;
        data.via = null;
        data.progress = 0;
        forget(player.getUUID());
        forgetPlace(player.getUUID());
        for (final ExiledQuest quest : ExiledQuest.values()) {
            // Already-done quests are skipped, so their XP is never credited twice.
            if (!quest.offered() || data.isDone(quest)) continue; // not offered, or already credited
            data.done |= quest.bit();
            data.xp += quest.xp;
        }
        data.done &= ~ExiledQuest.CRYONA.bit(); // Cryona stays open
        data.gifts &= ~1;
        data.said &= ~(1 << 30); // and the "ready" line may be heard again
        // However much was credited, the XP ends at least at the final LEVEL_XP threshold, which
        // matches level 5 below.
        data.xp = Math.max(data.xp, ExiledPixieData.LEVEL_XP[ExiledPixieData.LEVEL_XP.length - 1]);
        data.level = 5;
        data.nextOffer = player.level().getGameTime() + 2400L;
    }

    // --- where a quest's target is, and getting you to it -----------------------------------

    /** Forgets the search, lookup and ring state of a player's current destination. */
    private static void forgetPlace(final UUID id) {
        SEARCHES.remove(id);
        LOOKED.remove(id);
        MISSING.remove(id);
        NO_RING.remove(id);
        HUNTS.remove(id);
    }

    private static @Nullable ServerLevel placeLevel(final ServerPlayer player, final ExiledPixieData data) {
        // A name that does not parse gives no level, and the ring handling is then skipped.
        final Identifier key = Identifier.tryParse(data.targetLevel);
        return key == null ? null
                : player.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, key));
    }

    /** The work has come apart entirely — the ring goes, lit or not. */
    private static void dropRing(final ServerPlayer player, final ExiledPixieData data) {
        final ServerLevel level = placeLevel(player, data);
        // The checkpoint is cleared even when its level cannot be resolved. In that case the
        // ring's blocks are left as they are.
        if (data.checkpoint != null && level != null) {
            if (FairyCheckpoints.loaded(level, data.checkpoint)) {
                FairyCheckpoints.remove(level, data.checkpoint);
            } else {
                FairyLandmarks.later(level, data.checkpoint, true); // not loaded: removed later
            }
        }
        data.checkpoint = null;
    }

    /** The work is done — the ring's light goes out, the ring itself stays. */
    private static void quietRing(final ServerPlayer player, final ExiledPixieData data) {
        final ServerLevel level = placeLevel(player, data);
        if (data.checkpoint != null && level != null) {
            if (FairyCheckpoints.loaded(level, data.checkpoint)) {
                FairyCheckpoints.light(level, data.checkpoint, false);
            } else {
                FairyLandmarks.later(level, data.checkpoint, false); // not loaded: put out later
            }
        }
        data.checkpoint = null;
    }

    /** Marks a quest done, settles its ring if it was the current one, and rewards it. */
    private static void complete(final ServerPlayer player, final ExiledPixieData data,
                                 final ExiledQuest quest, final boolean already) {
        // Read before the fields are reset, because the reset below clears data.quest and then
        // this test could no longer be made.
        final boolean current = data.quest == quest.ordinal();
        // The ring is put out while targetLevel still names its level, since quietRing looks the
        // level up from it. complete never clears targetLevel.
        if (current) quietRing(player, data);
        data.done |= quest.bit();
        if (data.offered == quest.ordinal()) data.offered = -1;
        if (current) {
            data.quest = -1;
            data.target = null;
            data.via = null;
            data.progress = 0;
            forgetPlace(player.getUUID());
        }
        data.nextOffer = player.level().getGameTime() + 2400L;
        if (quest == ExiledQuest.CAKE) {
            HINTS.remove(player.getUUID());
            ExiledPixies.unshow(player); // stop marking the chest
        } else if (quest == ExiledQuest.VILLAGE && player.level() instanceof final ServerLevel level) {
            // Remember the village the player is standing in.
            final StructureStart here = level.structureManager()
                    .getStructureWithPieceAt(player.blockPosition(), StructureTags.VILLAGE);
            // The village is recorded by the packed position of its start chunk.
            if (here.isValid()) ExiledPixieData.remember(data.villages, here.getChunkPos().pack(), 32);
        }
        ExiledPixies.save(player, data);
        ExiledPixies.say(player, Component.translatable(already
                ? "exiled.iceandfire_fabric.quest.already"
                : "exiled.iceandfire_fabric.quest." + quest.key() + ".done",
                Component.keybind("key.iceandfire_fabric.pixie_bonds")), 1);
        // The sound is played with no excluded player, so the player hears it too.
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.5f, 1.4f);
        ExiledPixies.addXp(player, data, quest.xp);
        IafMod.LOGGER.info("{}'s exiled pixie: quest {} done", player.getName().getString(), quest.key());
    }

    /** One update of a player's quests: detection, next-quest offers, and guiding toward the target. */
    static void tick(final ServerPlayer player, final ExiledPixieData data,
                     final @Nullable EntityExiledPixie pixie, final long now) {
        // Quests the player is already past are marked skipped; if she had asked, she says so.
        for (final ExiledQuest quest : ExiledQuest.values()) {
            // Several quests can be marked skipped in one call. Each one is saved as it is
            // handled.
            if (data.isOver(quest) || !passed(player, quest)) continue;
            final boolean asked = data.quest == quest.ordinal() || data.offered == quest.ordinal();
            data.skipped |= quest.bit();
            // Only the current quest gives up its ring. An offer that is merely pending just has
            // its offer withdrawn below.
            if (data.quest == quest.ordinal()) {
                dropRing(player, data);
                data.quest = -1;
                forgetPlace(player.getUUID());
            }
            if (data.offered == quest.ordinal()) data.offered = -1;
            ExiledPixies.save(player, data);
            if (asked) ExiledPixies.say(player, Component.translatable(
                    "exiled.iceandfire_fabric.quest." + quest.key() + ".passed"), 1);
        }
        // A relook was asked for: drop the ring and target so the search starts over.
        if (data.relook) {
            data.relook = false;
            dropRing(player, data);
            data.target = null;
            data.via = null;
            data.progress = 0;
            forgetPlace(player.getUUID());
            ExiledPixies.save(player, data);
        }
        // An offer that is no longer unlocked is withdrawn.
        final ExiledQuest offer = data.offer();
        if (offer != null && !offer.unlocked(data)) {
            data.offered = -1;
            ExiledPixies.save(player, data);
        }
        final ServerLevel level = player.level();
        // Runs before the current quest is examined, so a different offered quest the player has
        // already done gets credited. At most one such quest is credited per call.
        ownWay(player, data, level);

        // Say once that the quests are ready.
        if (ExiledQuest.ready(data) && !data.hasGift(1) && (data.said & (1 << 30)) == 0) {
            data.said |= 1 << 30;
            ExiledPixies.save(player, data);
            ExiledPixies.sayLater(player, 80, Component.translatable(
                    "exiled.iceandfire_fabric.quest.ready"), 1);
        }

        final ExiledQuest quest = data.current();
        if (quest == null) {
            offer(player, data, now);
            return;
        }
        // Satisfying the quest or standing in its place is checked before any guiding, so a
        // finished quest never builds a ring.
        if (satisfied(player, quest) || visiting(level, player, quest)) {
            complete(player, data, quest, false);
            return;
        }
        place(player, data, quest, level, now);
        guide(player, data, pixie, level, now);
    }

    /** Completes the first other offered quest the player has done on their own. */
    private static void ownWay(final ServerPlayer player, final ExiledPixieData data, final ServerLevel level) {
        for (final ExiledQuest quest : ExiledQuest.ordered()) {
            if (!quest.offered() || data.isOver(quest) || data.quest == quest.ordinal()) continue;
            if (satisfied(player, quest) || visiting(level, player, quest)) {
                complete(player, data, quest, false);
                return;
            }
        }
    }

    private static void offer(final ServerPlayer player, final ExiledPixieData data, final long now) {
        // A pending offer (offered >= 0) or a nextOffer time still ahead suppresses new offers.
        if (data.offered >= 0 || now < data.nextOffer) return;
        // A different sort of errand: skip what was just put off, unless nothing else is left.
        final ExiledQuest skip = PUT_OFF.get(player.getUUID());
        ExiledQuest next = null;
        // Takes the first eligible quest in order that is not the put-off one. The put-off quest
        // is kept only as a fallback, so it is offered only when no other eligible quest exists.
        for (final ExiledQuest quest : ExiledQuest.ordered()) {
            if (!quest.offered() || data.isOver(quest) || !quest.unlocked(data)) continue;
            if (quest == skip) {
                if (next == null) next = quest;
            } else {
                next = quest;
                break;
            }
        }
        if (next == null) {
            // Nothing to offer right now; look again later.
            data.nextOffer = now + 6000L;
            ExiledPixies.save(player, data);
            return;
        }
        // Only the quest's condition is tested here. Standing in the right place is not.
        if (satisfied(player, next)) {
            complete(player, data, next, true); // already done before she asked
            return;
        }
        data.offered = next.ordinal();
        ExiledPixies.save(player, data);
        ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest." + next.key() + ".offer"), 1);
        ExiledPixies.sayLater(player, 60, Component.translatable(
                "exiled.iceandfire_fabric.quest.answer", ExiledPixies.keyName()), 3);
    }

    /** The landmark kind a quest's target is marked by, if any. */
    private static FairyLandmarks.@Nullable Kind landmark(final ExiledQuest quest) {
        return switch (quest) {
            case BONES -> FairyLandmarks.Kind.SKELETON;
            case CYCLOPS -> FairyLandmarks.Kind.CYCLOPS;
            case EGG -> FairyLandmarks.Kind.NEST;
            case HYDRA -> FairyLandmarks.Kind.HYDRA;
            default -> null;
        };
    }

    /** How close the player must get to count as arrived when no ring could be made. */
    private static int near(final ExiledQuest quest) {
        // Used only when no ring stands and a ring attempt has failed or been broken.
        return switch (quest) {
            case BONES -> 16;
            case CYCLOPS, HYDRA -> 28;
            case EGG -> 40;
            case CRYONA -> 64;
            default -> 28;
        };
    }

    /** How far the structure search looks. */
    private static int range(final ExiledQuest quest) {
        return switch (quest) {
            case FRIENDS, MAUSOLEUM, TEMPLE -> 2000;
            case HYDRA, CRYONA -> 6000;
            default -> 1600;
        };
    }

    /** Finds or follows the quest's target, lays the guiding ring near it, and notices arrival. */
    private static void place(final ServerPlayer player, final ExiledPixieData data,
                              final ExiledQuest quest, final ServerLevel level, final long now) {
        final UUID id = player.getUUID();
        final String here = level.dimension().identifier().toString();

        // A target in another dimension is left alone. Nothing is searched or built until the
        // player is in the target's dimension.
        if (data.target != null && !data.targetLevel.equals(here)) {
            return;
        }
        // The bond quest has no place to go to.
        if (quest == ExiledQuest.PIXIE5) return;

        // Creature quests follow the nearest live one.
        if (hunts(quest, id)) {
            hunt(player, data, quest, level);
            return;
        }

        if (data.target == null) {
            find(player, data, quest, level, now);
            return;
        }

        // A target with a way in: first the player has to reach the way in (or the target).
        if (data.via != null) {
            // The squared limits are 25, a 5-block radius around the way in with 5 blocks of
            // height, and 1024, a 32-block radius around the target with a band from 8 below to 16
            // above it.
            final double wx = data.via.getX() + 0.5 - player.getX();
            final double wz = data.via.getZ() + 0.5 - player.getZ();
            final double px = data.target.getX() + 0.5 - player.getX();
            final double pz = data.target.getZ() + 0.5 - player.getZ();
            final boolean atWay = wx * wx + wz * wz <= 25.0
                    && Math.abs(data.via.getY() - player.getY()) <= 5.0;
            final boolean inside = px * px + pz * pz <= 1024.0
                    && player.getY() < data.target.getY() + 16 && player.getY() > data.target.getY() - 8;
            if (atWay || inside) {
                data.via = null;
                ExiledPixies.save(player, data);
                ExiledPixies.say(player,
                        Component.translatable("exiled.iceandfire_fabric.quest." + quest.key() + ".way"), 1);
            } else {
                return; // not at the way in yet
            }
        }

        final double dx = data.target.getX() + 0.5 - player.getX();
        final double dz = data.target.getZ() + 0.5 - player.getZ();
        final double dist = Math.sqrt(dx * dx + dz * dz);

        // --- landmark targets: keep the target on the landmark, drop it when it's gone --------
        final FairyLandmarks.Kind kind = landmark(quest);
        final boolean loaded = FairyCheckpoints.loaded(level, data.target);
        final boolean faded = kind != null && FairyLandmarks.waiting(level, data.target);
        if (kind != null && loaded && !faded) {
            // The target is snapped onto a nearby landmark only while no ring exists yet.
            if (dist < 90.0 && data.checkpoint == null) {
                // Move the target onto the nearest actual landmark within 24 blocks.
                final BlockPos made = FairyLandmarks.nearest(level, kind, data.target, 24);
                if (made != null && !made.equals(data.target)) data.target = made;
            }
            // The count is reset only when the landmark is seen present within 40 blocks. Three
            // checks with no sighting in between, even if they are not consecutive ticks, forget
            // the landmark.
            if (dist < 40.0 && !FairyLandmarks.stillThere(level, kind, data.target)) {
                final int n = MISSING.merge(id, 1, Integer::sum);
                if (n >= 3) {
                    // Missing three times: forget the landmark and search elsewhere.
                    FairyLandmarks.forget(level, kind, data.target);
                    final List<BlockPos> empty = EMPTY.computeIfAbsent(id, k -> new ArrayList<>());
                    empty.add(data.target.immutable());
                    while (empty.size() > 16) empty.remove(0);
                    dropRing(player, data);
                    data.target = null; // EMPTY keeps the next search away from it
                    data.via = null;
                    // Clears the arrived bit so that arriving at the next target fires again. Bit
                    // 4, the "none" line, is kept.
                    data.progress &= ~1;
                    MISSING.remove(id);
                    ExiledPixies.save(player, data);
                    ExiledPixies.say(player, Component.translatable(
                            "exiled.iceandfire_fabric.quest.gone"), 1);
                    return;
                }
            } else if (dist < 40.0) {
                MISSING.remove(id);
            }
        }

        // --- the guiding ring: built once the target is close and loaded ----------------------
        if (data.checkpoint != null && FairyCheckpoints.loaded(level, data.checkpoint)
                && !FairyCheckpoints.present(level, data.checkpoint)) {
            data.checkpoint = null;
            NO_RING.put(id, Long.MAX_VALUE); // the ring was broken: build no more for this target
            ExiledPixies.save(player, data);
        }
        // A ring is built only within 72 blocks of a loaded target whose landmark has not faded,
        // and only once the NO_RING time has passed. That time defaults to 0.
        if (data.checkpoint == null && dist < 72.0 && loaded && !faded
                && now >= NO_RING.getOrDefault(id, 0L)) {
            // Progress bit 2 marks a Friends target that is a pixie cavern.
            final boolean cave = quest == ExiledQuest.FRIENDS && (data.progress & 2) != 0;
            final BlockPos lantern = FairyCheckpoints.build(level,
                    approach(level, data.target, player, quest, cave), data.variant, reach(quest), exact(data), cave);
            if (lantern == null) {
                // 200 ticks is 10 seconds at 20 ticks per second.
                NO_RING.put(id, now + 200L); // couldn't be built: try again shortly
            } else {
                NO_RING.remove(id);
                data.checkpoint = lantern;
                ExiledPixies.save(player, data);
                // The "made" line is said only before the player has arrived, so a ring rebuilt
                // after arrival stays quiet.
                if ((data.progress & 1) == 0) ExiledPixies.say(player,
                        Component.translatable("exiled.iceandfire_fabric.checkpoint.made"), 0);
            }
        }

        // --- have we arrived? At the ring if there is one, else near the target ----------------
        final boolean there;
        if (data.checkpoint != null) {
            final double cx = data.checkpoint.getX() + 0.5 - player.getX();
            final double cz = data.checkpoint.getZ() + 0.5 - player.getZ();
            // Arrival at a ring needs the player within 3.5 blocks horizontally and 4 blocks
            // vertically.
            there = cx * cx + cz * cz <= 3.5 * 3.5
                    && Math.abs(data.checkpoint.getY() - player.getY()) <= 4;
        } else {
            // With no ring, arriving by distance counts only once NO_RING has an entry, meaning a
            // build failed or a ring was broken. Before any ring has been tried, being near the
            // target does not count.
            there = NO_RING.containsKey(id) && dist <= near(quest);
        }
        // Progress bit 1 marks arrival, so the arrival effects run once per target.
        if (there && (data.progress & 1) == 0) {
            data.progress |= 1;
            ExiledPixies.save(player, data);
            if (data.checkpoint != null) FairyCheckpoints.reached(level, data.checkpoint, data.variant);
            if (quest == ExiledQuest.VILLAGE || quest == ExiledQuest.GRAVEYARD
                    || quest == ExiledQuest.MAUSOLEUM || quest == ExiledQuest.TEMPLE) {
                complete(player, data, quest, false);
            } else if (quest == ExiledQuest.FRIENDS) {
                ExiledTalk.friends(player, data);
            } else {
                ExiledPixies.say(player, Component.translatable(
                        "exiled.iceandfire_fabric.quest." + quest.key() + ".here"), 1);
                if (quest == ExiledQuest.CAKE) cakeChest(player, data, level);
            }
        }
    }

    /** Has the pixie show the chest nearest the cake quest's target. */
    private static void cakeChest(final ServerPlayer player, final ExiledPixieData data, final ServerLevel level) {
        // The chest search starts at the surface height above the target, within 16 blocks across
        // and 14 up or down.
        final BlockPos from = new BlockPos(data.target.getX(),
                level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, data.target.getX(), data.target.getZ()),
                data.target.getZ());
        final BlockPos chest = nearest(level, from, 16, 14, be -> be instanceof ChestBlockEntity);
        final EntityExiledPixie pixie = ExiledPixies.living(player);
        if (chest != null && pixie != null) {
            ExiledPixieData.remember(data.chests, chest.asLong(), 64);
            ExiledPixies.save(player, data);
            ExiledPixies.show(player, pixie, List.of(chest), 600);
        }
    }

    /** Scans loaded chunks near a point for a block entity matching a test (within a box). */
    private static @Nullable BlockPos nearest(final ServerLevel level, final BlockPos from, final int across,
                                              final int upOrDown,
                                              final Predicate<BlockEntity> kind) {
        BlockPos best = null;
        // The search starts with the square of `across` as the best distance, so only entities
        // strictly inside that horizontal radius are taken. On a tie the first one found wins.
        double bestDist = (double) across * across;
        // Shifting right by 4 gives floor division into chunk coordinates, including for
        // negatives. For example, from x -5 with across 16 covers chunks -2 to 0.
        for (int cx = (from.getX() - across) >> 4; cx <= (from.getX() + across) >> 4; cx++) {
            for (int cz = (from.getZ() - across) >> 4; cz <= (from.getZ() + across) >> 4; cz++) {
                // getChunkNow does not load chunks. Unloaded chunks are simply skipped.
                final LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (final var entry : chunk.getBlockEntities().entrySet()) {
                    final BlockPos at = entry.getKey();
                    final double dx = at.getX() - from.getX();
                    final double dz = at.getZ() - from.getZ();
                    if (dx * dx + dz * dz < bestDist
                            && Math.abs(at.getY() - from.getY()) <= upOrDown
                            && kind.test(entry.getValue())) {
                        bestDist = dx * dx + dz * dz;
                        best = at;
                    }
                }
            }
        }
        return best;
    }

    /** The entity type a hunting quest tracks, or null for point-only quests. */
    private static @Nullable Class<? extends LivingEntity> prey(final ExiledQuest quest) {
        return switch (quest) {
            case HORSE -> AbstractHorse.class;
            case HIPPOGRYPH -> EntityHippogryph.class;
            case TROLL -> EntityTroll.class;
            case HYDRA -> EntityHydra.class;
            default -> null;   // point-only quests
        };
    }

    /** Whether a quest hunts rather than walks. The Hydra hunts only after the cave search runs dry. */
    private static boolean hunts(final ExiledQuest quest, final UUID id) {
        return quest == ExiledQuest.HORSE || quest == ExiledQuest.HIPPOGRYPH
                || quest == ExiledQuest.TROLL || (quest == ExiledQuest.HYDRA && HUNTS.contains(id));
    }

    /** Tracks the nearest loaded match of {@link #prey} as the player's target. */
    private static void hunt(final ServerPlayer player, final ExiledPixieData data, final ExiledQuest quest, final ServerLevel level) {
        LivingEntity best = null;
        // Looks 96 blocks out horizontally and 48 blocks vertically. The player's own mount is
        // excluded, and so are llamas and camels, so they never count as horses.
        for (final LivingEntity creature : level.getEntitiesOfClass(prey(quest),
                player.getBoundingBox().inflate(96.0, 48.0, 96.0),
                e -> e.isAlive() && e != player.getVehicle()
                    && !(e instanceof Llama) && !(e instanceof Camel))) {
            if (best == null || creature.distanceToSqr(player) < best.distanceToSqr(player)) best = creature;
        }
        if (best == null) {
            if (data.target != null) {
                data.target = null;
                ExiledPixies.save(player, data);
            }
            // Progress bit 4 makes the "none" line play once per quest. This method never clears
            // it.
            if ((data.progress & 4) == 0) {
                data.progress |= 4;
                ExiledPixies.save(player, data);
                ExiledPixies.say(player, Component.translatable(
                        "exiled.iceandfire_fabric.quest." + quest.key() + ".none"), 1);
            }
            return;
        }
        // A creature target is re-saved every call it is seen, along with its dimension.
        data.target = best.blockPosition();
        data.targetLevel = level.dimension().identifier().toString();
        ExiledPixies.save(player, data);
    }

    /** Where a ring belongs for a point-only quest: beside the structure, not under it. */
    private static BlockPos approach(final ServerLevel level, final BlockPos place, final ServerPlayer player,
                                     final ExiledQuest quest, final boolean cave) {
        if (quest == ExiledQuest.VILLAGE) { // the ring goes at the village bell, if there is one
            // The bell search spans the whole level height vertically and 48 blocks horizontally.
            final BlockPos bell = nearest(level, place, 48, level.getHeight(),
                    be -> be instanceof BellBlockEntity);
            return bell != null ? bell : place;
        }
        // Blocks to step off the target, toward the player.
        final int beside = switch (quest) {
            case CAKE -> 6;
            case FRIENDS -> cave ? 4 : 0;
            case BONES -> 7;
            case CYCLOPS, HYDRA -> 9;
            default -> 0;
        };
        if (beside == 0) return place;
        // Steps `beside` blocks from the target toward the player. For example, with beside 6 and
        // the player 10 blocks east, the offset is (6, 0, 0). With the player at dx 10, dz 10, d
        // is 14.14 and each axis gets 0.707 × 6 = 4.24, which rounds to 4, giving (4, 0, 4). The
        // 0.001 floor prevents division by zero when the player stands on the target's centre, and
        // the offset then rounds to 0.
        final double dx = player.getX() - (place.getX() + 0.5);
        final double dz = player.getZ() - (place.getZ() + 0.5);
        final double d = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
        return place.offset((int) Math.round(dx / d * beside), 0, (int) Math.round(dz / d * beside));
    }

    /** The reach handed to a quest's ring when it is built. */
    private static int reach(final ExiledQuest quest) {
        return switch (quest) {
            case BONES, CYCLOPS, EGG, HYDRA -> 8;
            case CRYONA -> 28;
            default -> 20;
        };
    }

    /** Shows each player's ring a pillar while it is more than 4 and less than 256 blocks away. */
    static void pillars(final MinecraftServer server) {
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            final ExiledPixieData data = ExiledPixies.get(player);
            if (data.checkpoint != null && data.current() != null && player.level() instanceof final ServerLevel level
                    && data.targetLevel.equals(level.dimension().identifier().toString())) {
                final double dx = data.checkpoint.getX() + 0.5 - player.getX();
                final double dz = data.checkpoint.getZ() + 0.5 - player.getZ();
                final double d = dx * dx + dz * dz;
                // 65536 is 256 squared and 16 is 4 squared, giving the 4 to 256 block band in
                // horizontal distance.
                if (d < 65536.0 && d > 16.0) FairyCheckpoints.pillar(level, player, data.checkpoint, data.variant);
            }
        }
    }

    /** Starts looking for the quest's target: a known landmark first, else a structure search. */
    private static void find(final ServerPlayer player, final ExiledPixieData data, final ExiledQuest quest,
                             final ServerLevel level, final long now) {
        final UUID id = player.getUUID();
        // A new lookup waits while a search is in flight, or for 2400 ticks after one came back
        // empty. The default of -99999 lets the first lookup through.
        if (SEARCHES.containsKey(id) || now - LOOKED.getOrDefault(id, -99999L) < 2400L) return;
        final FairyLandmarks.Kind kind = landmark(quest);
        if (kind != null) {
            BlockPos at = FairyLandmarks.nearest(level, kind, player.blockPosition(),
                    kind != FairyLandmarks.Kind.NEST && kind != FairyLandmarks.Kind.HYDRA ? 900 : 1600);
            // When no landmark is known for a skeleton or cyclops, and only in the Overworld,
            // FairyLandmarks.remember is asked for one near the player.
            if (at == null && (kind == FairyLandmarks.Kind.SKELETON || kind == FairyLandmarks.Kind.CYCLOPS)
                    && level.dimension() == Level.OVERWORLD) {
                at = FairyLandmarks.remember(level, kind, player.blockPosition(), player.getRandom());
            }
            if (at != null) {
                found(player, data, level, at);
                return;
            }
        }
        final List<String> names = STRUCTURES.get(quest);
        // A quest with no structure list, other than the village, reports "none". It sets LOOKED,
        // so the lookup is retried after 2400 ticks.
        if (names == null && quest != ExiledQuest.VILLAGE) {
            LOOKED.put(id, now);
            ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest.none"), 1);
            return;
        }
        final List<Holder<Structure>> structures = new ArrayList<>();
        final Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        if (quest == ExiledQuest.VILLAGE) {
            registry.get(StructureTags.VILLAGE).ifPresent(set -> set.forEach(structures::add));
        } else {
            for (final String name : names) {
                // Structure ids missing from the registry are skipped, so the locator may be given
                // an empty list.
                registry.get(ResourceKey.create(Registries.STRUCTURE, IafMod.id(name))).ifPresent(structures::add);
            }
        }
        final FairyLocator locator = new FairyLocator(level, structures, player.blockPosition(), range(quest),
                EMPTY.getOrDefault(id, List.of()));
        SEARCHES.put(id, new Search(quest, level.dimension(), locator));
        ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest.searching"), 0);
    }

    /** Takes a found place as the target and tells the player how far off it is and which way. */
    private static void found(final ServerPlayer player, final ExiledPixieData data, final ServerLevel level,
                              final BlockPos at) {
        data.target = at;
        data.via = null;
        data.targetLevel = level.dimension().identifier().toString();
        // A new target clears the arrived bit (1) and the cavern bit (2). Bit 4 stays set.
        data.progress &= ~3;
        // Only the Friends quest looks for a cavern. getChunk at STRUCTURE_STARTS may load the
        // chunk up to that status.
        final PixieCavernPiece cave = data.current() == ExiledQuest.FRIENDS ? cave(level, at) : null;
        if (cave != null) { // a cavern: aim at its gate, by way of its entrance
            data.target = cave.gate();
            data.via = cave.wayIn();
            data.progress |= 2;
        }
        ExiledPixies.save(player, data);
        final BlockPos goal = data.goal();
        final double dx = goal.getX() + 0.5 - player.getX();
        final double dz = goal.getZ() + 0.5 - player.getZ();
        // The reported distance is horizontal and truncated to whole blocks.
        final int distance = (int) Math.sqrt(dx * dx + dz * dz);
        ExiledPixies.say(player, Component.translatable("exiled.iceandfire_fabric.quest.found", distance,
                Component.translatable("exiled.iceandfire_fabric.dir." + direction(dx, dz))), 1);
    }

    /** The pixie cavern piece among the structure starts of the chunk at a point, if any. */
    private static @Nullable PixieCavernPiece cave(final ServerLevel level, final BlockPos at) {
        final ChunkAccess chunk = level.getChunk(at.getX() >> 4, at.getZ() >> 4, ChunkStatus.STRUCTURE_STARTS);
        for (final StructureStart start : chunk.getAllStarts().values()) {
            for (final StructurePiece piece : start.getPieces()) {
                if (piece instanceof final PixieCavernPiece cave) return cave;
            }
        }
        return null;
    }

    /** The compass point (n, ne, ... nw) of an offset, north being negative z. */
    public static String direction(final double dx, final double dz) {
        final String[] names = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};
        // The angle is measured clockwise from north, since north is negative z: an offset of dx
        // 10, dz -10 gives atan2(10, 10) = 45 degrees, index 1, "ne". An offset of dx -10, dz 0
        // gives -90 degrees, index -2, and floorMod turns that into 6, "w". Both +180 and -180
        // land on "s".
        final double angle = Math.toDegrees(Math.atan2(dx, -dz));
        return names[Math.floorMod((int) Math.round(angle / 45.0), 8)];
    }

    /** Steps the running structure searches and hands out what they find. */
    static void searchTick(final MinecraftServer server) {
        if (SEARCHES.isEmpty()) return;
        final Iterator<Map.Entry<UUID, Search>> it = SEARCHES.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, Search> entry = it.next();
            final ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            final Search search = entry.getValue();
            if (player == null) {
                it.remove();
                continue;
            }
            // Each running search advances one step per call. It is removed only once step()
            // reports that it has finished.
            if (!search.locator().step()) continue;
            it.remove();
            final ExiledPixieData data = ExiledPixies.get(player);
            // The search has already been removed. A result for a quest that is no longer current
            // is thrown away.
            if (data.quest != search.quest().ordinal()) continue; // the quest changed meanwhile
            final BlockPos at = search.locator().found();
            final ServerLevel level = server.getLevel(search.level());
            // For the Hydra quest an empty search sets no LOOKED time and shows no message. The
            // next place() call switches to hunting live Hydras instead.
            if (at == null && search.quest() == ExiledQuest.HYDRA) {
                HUNTS.add(entry.getKey()); // no cave found: follow live Hydras instead
                continue;
            }
            if (at != null && level != null) {
                found(player, data, level, at);
                continue;
            }
            // If the search's level is gone, the time stored is 0, so the 2400-tick wait in find
            // has already passed.
            LOOKED.put(entry.getKey(), level == null ? 0L : level.getGameTime());
            // Picks the message from the player's current dimension, not from the dimension the
            // search ran in.
            ExiledPixies.say(player, Component.translatable(player.level().dimension() == Level.OVERWORLD
                    ? "exiled.iceandfire_fabric.quest.none" : "exiled.iceandfire_fabric.quest.other_world"), 1);
        }
    }

    /** Sends the pixie ahead of the player toward the goal, or above the goal once close. */
    private static void guide(final ServerPlayer player, final ExiledPixieData data,
                              final @Nullable EntityExiledPixie pixie, final ServerLevel level, final long now) {
        if (pixie == null || !data.guide || data.target == null
                || !data.targetLevel.equals(level.dimension().identifier().toString())) return;
        final Hint hint = HINTS.get(player.getUUID());
        // While a chest hint is still running, the pixie keeps showing it and does not guide.
        if (hint != null && hint.until() > now) return; // she is busy showing a chest
        final BlockPos goal = data.goal();
        final double dx = goal.getX() + 0.5 - player.getX();
        final double dz = goal.getZ() + 0.5 - player.getZ();
        final double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > 16.0) {
            // Distance is above 16 here, so distance / 2 is above 8 and the step ahead is always 7
            // blocks, lifted 0.5 above eye height.
            final Vec3 ahead = player.getEyePosition().add(dx / distance * Math.min(7.0, distance / 2.0), 0.5,
                    dz / distance * Math.min(7.0, distance / 2.0));
            pixie.guide(ahead, 40);
        } else {
            final ExiledQuest quest = quest(data);
            // She hovers 2.2 blocks up over a ring, 4.5 over bones, 5.5 over cyclops, troll and
            // Hydra targets, and 2.5 over anything else.
            final double over = data.checkpoint != null ? 2.2
                    : quest == ExiledQuest.BONES ? 4.5
                    : quest != ExiledQuest.CYCLOPS && quest != ExiledQuest.TROLL && quest != ExiledQuest.HYDRA ? 2.5
                    : 5.5;
            pixie.guide(new Vec3(goal.getX() + 0.5, groundY(level, goal, player, exact(data)) + over,
                    goal.getZ() + 0.5), 40);
        }
    }

    private static @Nullable ExiledQuest quest(final ExiledPixieData data) {
        return data.current();
    }

    /** The height to guide to at a point: the point itself when exact and near, else the ground. */
    private static int groundY(final ServerLevel level, final BlockPos at, final ServerPlayer player,
                               final boolean exact) {
        // If the target's chunk is not loaded, the player's own height is used.
        if (!level.hasChunk(at.getX() >> 4, at.getZ() >> 4)) return player.blockPosition().getY();
        // The exact height is used only within 24 blocks of the player vertically and above the
        // level's minimum height.
        if (exact && Math.abs(at.getY() - player.getY()) < 24.0 && at.getY() > level.getMinY()) return at.getY();
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ());
    }

    /** Whether the target's own height is meant, rather than the ground above it. */
    private static boolean exact(final ExiledPixieData data) {
        final ExiledQuest quest = data.current();
        // && binds tighter than ||. This is true when a ring exists, when the quest has a landmark
        // or prey, or when a Friends target is a cavern.
        return data.checkpoint != null || quest != null && (landmark(quest) != null || prey(quest) != null)
                || quest == ExiledQuest.FRIENDS && (data.progress & 2) != 0;
    }

    /** Marks a chest for the player until the given game time. */
    static void hint(final ServerPlayer player, final BlockPos chest, final long until) {
        HINTS.put(player.getUUID(), new Hint(chest, until, player.level().dimension().identifier().toString()));
    }

    /**
     * On the cyclops quest, while the player has no eye, a killed cyclops that dropped no eye
     * leaves one.
     */
    static void killed(final ServerPlayer player, final ExiledPixieData data, final LivingEntity victim) {
        // This applies only on the cyclops quest, only for a cyclops kill, and only while the
        // player holds no eye.
        if (!(victim instanceof EntityCyclops) || data.quest != ExiledQuest.CYCLOPS.ordinal()
                || count(player, IafItemRegistry.CYCLOPS_EYE) > 0) return;
        final ServerLevel level = (ServerLevel) victim.level();
        // Only fill in a drop that never came.
        final boolean dropped = !level.getEntitiesOfClass(ItemEntity.class,
                victim.getBoundingBox().inflate(4.0), i -> i.getItem().is(IafItemRegistry.CYCLOPS_EYE)).isEmpty();
        if (!dropped) victim.spawnAtLocation(level, new ItemStack(IafItemRegistry.CYCLOPS_EYE));
    }

    /** Marks the Cryona quest done and credits its XP, once. */
    static void momentCome(final ServerPlayer player, final ExiledPixieData data) {
        // This applies only in stage 2, and it is credited at most once.
        if (data.stage != 2 || data.isDone(ExiledQuest.CRYONA)) return;
        data.done |= ExiledQuest.CRYONA.bit();
        if (data.quest == ExiledQuest.CRYONA.ordinal()) {
            quietRing(player, data);
            data.quest = -1;
            data.target = null;
            data.via = null;
            data.progress = 0;
            forgetPlace(player.getUUID());
        }
        ExiledPixies.save(player, data);
        ExiledPixies.addXp(player, data, ExiledQuest.CRYONA.xp);
    }

    /** The quest's goal line; the bones quest shows how many bones are in hand. */
    static Component goal(final ServerPlayer player, final ExiledPixieData data, final ExiledQuest quest) {
        if (quest == ExiledQuest.BONES) {
            return Component.translatable("exiled.iceandfire_fabric.quest.bones.goal",
                    count(player, IafItemRegistry.DRAGON_BONE), BONES_NEEDED);
        }
        return Component.translatable("exiled.iceandfire_fabric.quest." + quest.key() + ".goal");
    }

    /** The current quest's live details, for the client. */
    public static CompoundTag extra(final ServerPlayer player, final ExiledPixieData data) {
        final CompoundTag extra = new CompoundTag();
        final ExiledQuest quest = data.current();
        if (quest == ExiledQuest.BONES) {
            extra.putInt("Bones", count(player, IafItemRegistry.DRAGON_BONE));
        } else if (quest == ExiledQuest.FRIENDS) {
            extra.putBoolean("HasCake", count(player, Items.CAKE) > 0);
        }
        extra.putBoolean("Searching", SEARCHES.containsKey(player.getUUID()));
        final Hint hint = HINTS.get(player.getUUID());
        // An expired hint is not sent, though it stays in HINTS until replaced or removed.
        if (hint != null && hint.until() > player.level().getGameTime()) {
            extra.putLong("Hint", hint.pos().asLong());
            extra.putLong("HintUntil", hint.until());
            extra.putString("HintLevel", hint.level());
        }
        if (data.target != null && player.level() instanceof final ServerLevel level) {
            extra.putInt("TargetY", groundY(level, data.goal(), player, exact(data)));
        }
        return extra;
    }

}
