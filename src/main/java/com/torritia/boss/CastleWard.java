package com.torritia.boss;

import com.torritia.IafMod;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DreadPieces;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The wards of Cryona's citadel. Until a citadel is freed, players outside
 * creative mode may not break, place, pour or spawn anything inside it; her
 * whole realm is warded the same way.
 *
 * Players who walk into a sealed citadel are greeted by Cryona's voice.
 */
public final class CastleWard {

    /**
     * Only static members; never instantiated.
     */
    private CastleWard() {}

    /** The structure key of Cryona's citadel. */
    public static final ResourceKey<Structure> CITADEL =
            ResourceKey.create(Registries.STRUCTURE, IafMod.id("dread_throne"));

    /** Ticks before Cryona greets the same player again: five minutes. */
    private static final int HEARD_AGAIN = 6000;
    /**
     * Game time at which each player was last seen inside a sealed citadel, by UUID. Kept only in
     * memory, so after a restart everyone counts as never greeted.
     */
    private static final java.util.Map<java.util.UUID, Long> HEARD =
            new java.util.HashMap<>();

    /**
     * The server that the cached structure was looked up for. It is compared by identity, so a new
     * server object forces a fresh registry lookup.
     */
    private static @Nullable MinecraftServer cachedFor;
    private static @Nullable Structure cached;

    /** Wires the events that enforce the wards. Called once at startup. */
    public static void register() {
        // Breaking anywhere inside a sealed castle is refused.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
            // Returning false cancels the break. Creative players skip the ward entirely.
            if (!player.isCreative() && warded(level, pos)) {
                refuse(player, level);
                return false;
            }
            return true;
        });

        // Attacking blocks anywhere in the realm fails.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, face) ->
                !player.isCreative() && !player.isSpectator()
                        && level.dimension() == ThroneFight.REALM
                ? InteractionResult.FAIL : InteractionResult.PASS);

        // Placing anything is refused where either the clicked block or the one
        // next to it on the clicked face is warded.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            // Spectators, and hands holding nothing that places, pass, so right-clicking with an
            // empty hand or a tool still works inside.
            if (player.isCreative() || player.isSpectator() || !placesSomething(held)) {
                return InteractionResult.PASS;
            }
            // The throne altar is exempt.
            if (level.getBlockState(hit.getBlockPos())
                    .is(com.torritia.block.IafBlockRegistry.THRONE_ALTAR)) {
                return InteractionResult.PASS;
            }
            // The new block lands on the neighbouring face. Checking both positions refuses
            // placing into the castle from outside and out of it from inside.
            boolean placed = warded(level, hit.getBlockPos())
                    || warded(level, hit.getBlockPos().relative(hit.getDirection()));
            if (!placed) return InteractionResult.PASS;
            refuse(player, level);
            return InteractionResult.FAIL;
        });

        // Buckets, boats and spawn eggs used without a block are refused where
        // the player stands.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // This event fires for use without a targeted block, and these items can act that way.
            // Only the player's own position is checked.
            Item held = player.getItemInHand(hand).getItem();
            boolean poursSelf = held instanceof net.minecraft.world.item.BucketItem
                    || held instanceof net.minecraft.world.item.BoatItem
                    || held instanceof net.minecraft.world.item.SpawnEggItem;
            if (player.isCreative() || player.isSpectator() || !poursSelf
                    || !warded(level, player.blockPosition())) {
                return InteractionResult.PASS;
            }
            refuse(player, level);
            return InteractionResult.FAIL;
        });

        // Once a second, greet players inside sealed citadels in the overworld.
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Every 20 ticks, about once a second. Only the overworld is scanned for citadels.
            if (level.getGameTime() % 20 != 0 || level.dimension() != Level.OVERWORLD) return;
            visitors(level);
        });
    }

    /** Tells the player the action was refused: the realm's message inside her
     *  realm, the sealed castle's message elsewhere. Only on the server. */
    public static void refuse(Player player, Level level) {
        // Client-side calls return silently, so the message is sent once, from the server.
        if (level.isClientSide()) return;
        player.sendOverlayMessage(Component.translatable(level.dimension() == ThroneFight.REALM
                ? "iceandfire_fabric.realm.warded" : "iceandfire_fabric.castle.sealed")
                .withStyle(ChatFormatting.AQUA));
    }

    /** Tells the player the castle is sealed, as an overlay message above the
     *  hotbar. */
    public static void refuse(Player player) {
        // Unlike the overload above, this sends on either side and always uses the castle message.
        player.sendOverlayMessage(Component.translatable("iceandfire_fabric.castle.sealed")
                .withStyle(ChatFormatting.AQUA));
    }

    /** Whether work at {@code pos} is refused — true inside a sealed castle, or
     *  anywhere in her realm. */
    public static boolean warded(Level level, BlockPos pos) {
        // The realm test comes first and needs no structure lookup.
        return level.dimension() == ThroneFight.REALM || sealed(level, pos);
    }

    /** Whether the item puts something into the world — a block, fluid,
     *  creature, vehicle, fire, hanging entity, lead or bone meal. */
    public static boolean placesSomething(ItemStack held) {
        Item item = held.getItem();
        return item instanceof net.minecraft.world.item.BlockItem
                || item instanceof net.minecraft.world.item.BucketItem
                || item instanceof net.minecraft.world.item.SpawnEggItem
                || item instanceof net.minecraft.world.item.BoatItem
                || item instanceof net.minecraft.world.item.MinecartItem
                || item instanceof net.minecraft.world.item.ArmorStandItem
                || item instanceof net.minecraft.world.item.EndCrystalItem
                || item instanceof net.minecraft.world.item.FlintAndSteelItem
                || item instanceof net.minecraft.world.item.FireChargeItem
                || item instanceof net.minecraft.world.item.HangingEntityItem
                || item instanceof net.minecraft.world.item.LeadItem
                || item instanceof net.minecraft.world.item.BoneMealItem;
    }

    /** Whether {@code pos} stands inside Cryona's castle while it is not yet
     *  freed. Always false on the client. */
    public static boolean sealed(Level level, BlockPos pos) {
        // Client levels hold no structure starts, so the client never sees a ward here.
        if (!(level instanceof ServerLevel server)) return false;
        StructureStart start = citadelAt(server, pos);
        return start != null && !freed(server, start);
    }

    /**
     * Cryona's castle enclosing {@code pos}, or null — including when the spot is
     * not loaded.
     */
    public static @Nullable StructureStart citadelAt(ServerLevel level, BlockPos pos) {
        // An unloaded position counts as outside every castle.
        if (!level.isLoaded(pos)) return null;
        Structure citadel = citadel(level.getServer());
        // Null when the citadel key is missing from the structure registry.
        if (citadel == null) return null;
        StructureStart start = level.structureManager().getStructureAt(pos, citadel);
        // getStructureAt returns an invalid start rather than null when there is no castle.
        return start.isValid() ? start : null;
    }

    private static @Nullable Structure citadel(MinecraftServer server) {
        // Looked up again only when the server changes.
        if (cachedFor != server) {
            cached = server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(CITADEL);
            cachedFor = server;
        }
        return cached;
    }

    /** Frees the castle enclosing {@code pos}, if any. */
    public static void free(ServerLevel level, BlockPos pos) {
        StructureStart start = citadelAt(level, pos);
        if (start == null) return;
        Freed data = Freed.get(level.getServer());
        // A castle is identified by its start chunk packed into a long. add returns false when it
        // is already freed, so the log and messages happen only the first time. setDirty makes the
        // set get saved.
        if (data.starts.add(start.getChunkPos().pack())) {
            data.setDirty();
            IafMod.LOGGER.info("Cryona's citadel at {} is free", start.getBoundingBox().getCenter());
            // Players inside the castle are told.
            for (ServerPlayer near : level.players()) {
                // Only players inside the bounding box are told, not everyone in the level.
                if (start.getBoundingBox().isInside(near.blockPosition())) {
                    near.sendSystemMessage(Component.translatable("iceandfire_fabric.castle.freed")
                            .withStyle(ChatFormatting.GOLD));
                }
            }
        }
    }

    /** Whether the castle of this start has been freed. */
    public static boolean freed(ServerLevel level, StructureStart start) {
        // Always read from overworld storage, whatever level is passed.
        return Freed.get(level.getServer()).starts.contains(start.getChunkPos().pack());
    }

    /** Frees a castle by its packed start chunk, without a level in hand. */
    public static void freeStart(MinecraftServer server, long startChunk) {
        Freed data = Freed.get(server);
        // Same bookkeeping as free, but no players are told.
        if (data.starts.add(startChunk)) {
            data.setDirty();
            IafMod.LOGGER.info("Cryona's citadel of chunk {} is free", ChunkPos.unpack(startChunk));
        }
    }

    /** Cryona greets each player standing in a sealed castle, at most once
     *  every {@link #HEARD_AGAIN} ticks while they stay. Freed castles say
     *  nothing. */
    private static void visitors(ServerLevel level) {
        long now = level.getGameTime();
        for (ServerPlayer player : level.players()) {
            // Spectators are never greeted.
            if (player.isSpectator()) continue;
            StructureStart start = citadelAt(level, player.blockPosition());
            if (start == null || freed(level, start)) {
                continue;
            }
            Long talked = HEARD.get(player.getUUID());
            HEARD.put(player.getUUID(), now);
            // A null value means this player has not been seen inside since the server started.
            if (talked == null || now - talked >= HEARD_AGAIN) {
                // The line comes from her throne seat.
                CryonaVoice.sayTo(player, Vec3.atCenterOf(throneOf(start)),
                        CryonaVoice.Line.ENTRY);
            }
        }
    }

    /** The throne seat of a castle, or its box's centre when no piece has one. */
    public static BlockPos throneOf(StructureStart start) {
        // The first piece that carries a throne seat wins, in the start's piece order.
        for (StructurePiece piece : start.getPieces()) {
            if (piece instanceof CitadelPiece citadel) return citadel.throneSeat();
            if (piece instanceof DreadPieces.Throne throne) return throne.throneSeat();
        }
        return start.getBoundingBox().getCenter();
    }

    /**
     * The freed castles, saved with the overworld and keyed by their start's
     * chunk.
     */
    static final class Freed extends SavedData {
        /**
         * Saved as a CompoundTag holding one long array.
         */
        private static final SavedDataType<Freed> TYPE = new SavedDataType<>(
                IafMod.stored("torritia_freed_citadels"),
                Freed::new,
                CompoundTag.CODEC.xmap(Freed::new, data -> data.save(new CompoundTag())),
                DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

        private final LongSet starts = new LongOpenHashSet();

        private Freed() {}

        private Freed(CompoundTag tag) {
            // A missing "Starts" array reads as empty, so the set starts empty.
            for (long start : tag.getLongArray("Starts").orElse(new long[0])) {
                starts.add(start);
            }
        }

        private CompoundTag save(CompoundTag tag) {
            tag.putLongArray("Starts", starts.toLongArray());
            return tag;
        }

        static Freed get(MinecraftServer server) {
            // Always the overworld's storage. A new empty Freed is created when nothing has been
            // saved.
            return server.overworld().getDataStorage().computeIfAbsent(TYPE);
        }
    }
}
