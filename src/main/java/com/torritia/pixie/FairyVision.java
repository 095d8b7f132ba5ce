/*
 * Runs a timed, server-side vision for each player. check() starts it when the pixie's quest state
 * allows and a queen is near. start() records the return point and adds the player to RUNNING.
 * tick() then walks every RUNNING entry each server tick and measures the ticks since the start.
 * It uses that count to fire the eye fades, the lines, the teleport to the island made by build(),
 * the gift, the return through back() and finally end(). The hooks in register() read inMemory()
 * to block damage, death and interaction for as long as an entry exists or the player stands in
 * the glade.
 */
package com.torritia.pixie;

import com.torritia.IafMod;
import com.torritia.block.IafBlockRegistry;
import com.torritia.boss.Soundtracks;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.network.IafNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The exiled pixie's vision: once her quest is ready and a queen is near, she takes the
 * player to her glade dimension, speaks her lines, grants the ice gift and brings them
 * back to where they stood. While the vision runs the player takes no damage and cannot
 * break, use or attack anything.
 */
public final class FairyVision {
    /**
     * Key of the glade dimension; inGlade() compares against it, so merely standing in this
     * dimension counts as being in the memory.
     */
    public static final ResourceKey<Level> GLADE = ResourceKey.create(Registries.DIMENSION,
            IafMod.id("fairy_glade"));
    /**
     * Island centre: build() lays the ground's top layer one block below it and puts plants at its
     * own height.
     */
    private static final BlockPos CENTER = new BlockPos(0, 80, 0);
    /**
     * Arrival point, 6.5 blocks along z from the centre; the teleport turns the player to yaw 180
     * here, facing back toward the centre.
     */
    private static final Vec3 STAND = new Vec3(0.5, 80.0, 6.5);

    /**
     * Ticks from start() to the teleport; after it, here = t - CALL counts time since arrival, and
     * the constants from LINES on compare against here.
     */
    private static final int CALL = 50;
    /** Tick of the call at which the eyes start closing. */
    private static final int CALL_CLOSE_AT = 18;
    /**
     * Started at CALL_CLOSE_AT, the fade shuts the eyes at tick 48, two ticks before the teleport
     * at 50.
     */
    private static final int CALL_CLOSE = 30;
    /** Ticks the eyes take to open on arriving in the glade. */
    private static final int ARRIVE_OPEN = 70;
    /**
     * Index i becomes the translation key suffix, so these give vision.0 to vision.4.
     */
    private static final int[] LINES = {40, 170, 250, 390, 540};
    /**
     * Falls while the eyes are shut: they start closing at 555, are closed by 595 and reopen from
     * 680.
     */
    private static final int GIFT = 640;
    /**
     * 540 + 15 = 555, the tick the closing fade begins.
     */
    private static final int CLOSE_AFTER = 15;
    private static final int CLOSE_TICKS = 40;
    private static final int OPEN_AT = 680;
    private static final int OPEN_TICKS = 90;
    /**
     * The gift card shows 45 ticks after the eyes start opening.
     */
    private static final int CARD_AT = 725;
    /**
     * Closing from 850 over 30 ticks, the eyes are shut at 880, four ticks before the return at
     * 884.
     */
    private static final int LEAVE = 850;
    private static final int LEAVE_TICKS = 30;
    private static final int BACK = 884;
    /**
     * After the return the eyes open over 45 ticks; END, 50 ticks after BACK, is tick 984 counted
     * from start().
     */
    private static final int BACK_OPEN = 45;
    private static final int END = 934;
    /**
     * Ticks during which the return point still follows the player before holding begins.
     */
    private static final int SETTLE = 8;
    /**
     * Minimum gap between not-ready warnings for one player: five minutes at the standard 20 ticks
     * per second.
     */
    private static final int WARN_AGAIN = 6000;

    /**
     * Game time at which each running vision began, keyed by UUID; tick(), end-of-vision handling
     * and the stop hook remove entries.
     */
    private static final Map<UUID, Long> RUNNING = new HashMap<>();
    /**
     * Game time of each player's last not-ready warning.
     */
    private static final Map<UUID, Long> WARNED = new HashMap<>();
    /**
     * Items gathered in the glade that did not fit in the inventory; end() or the stop hook hands
     * them back.
     */
    private static final Map<UUID, List<ItemStack>> KEPT = new HashMap<>();
    /**
     * Set only while line() is sending, so that speech passes quiet().
     */
    private static boolean speaking;

    private FairyVision() {
    }

    /**
     * Must be called once at setup; every hook checks the vision state on each event, for any
     * player.
     */
    public static void register() {
        // Returning false cancels the damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof ServerPlayer player && inMemory(player)));
        // Returning false cancels the death the same way.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) ->
                !(entity instanceof ServerPlayer player && inMemory(player)));
        // No breaking, attacking or using anything while the memory runs.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                !(player instanceof ServerPlayer server && inMemory(server)));
        // These callbacks share refused(): FAIL cancels the action, while PASS lets other handlers
        // and vanilla continue.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) ->
                refused(player));
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> refused(player));
        UseItemCallback.EVENT.register((player, level, hand) -> refused(player));
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> refused(player));
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> refused(player));

        // The static maps outlive a server instance, so on stop they are emptied; kept items go
        // back only to players still online.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (var entry : KEPT.entrySet()) {
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                if (player != null) {
                    entry.getValue().forEach(stack -> player.getInventory()
                            .placeItemBackInInventory(stack, Prediction.SERVER_ONLY));
                }
            }
            KEPT.clear();
            RUNNING.clear();
            WARNED.clear();
        });
    }

    private static InteractionResult refused(Player player) {
        return player instanceof ServerPlayer server && inMemory(server)
                ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    public static boolean inGlade(ServerPlayer player) {
        return player.level().dimension() == GLADE;
    }

    public static boolean inMemory(ServerPlayer player) {
        // True from start() onward, even before the teleport, and also for anyone in the glade
        // without an entry, whom strayed() sends home.
        return RUNNING.containsKey(player.getUUID()) || inGlade(player);
    }

    /** True when other pixie speech should stay silent because the memory is running. */
    static boolean quiet(ServerPlayer player) {
        // While line() is speaking, this returns false for every player.
        return !speaking && inMemory(player);
    }

    private static void line(ServerPlayer player, Component text, int kind) {
        speaking = true;
        try {
            // The finally block clears the flag even if say throws, so quiet() cannot stay
            // switched off.
            ExiledPixies.say(player, text, kind);
        } finally {
            speaking = false;
        }
    }

    private static void eyes(ServerPlayer player, boolean open, int ticks) {
        // Tells the client to fade the eyes open or closed over the given number of ticks.
        IafNetwork.sendToPlayer(new MessageExiledEyes(open, ticks), player);
    }

    /** Called from her stage tick: starts the vision once the quest is ready and a queen is near. */
    static void check(ServerPlayer player, ExiledPixieData data, long now) {
        // The cheap data checks come first, and a player already running or already in the glade
        // is never started twice.
        if (data.stage != 2 || !data.out || data.hasGift(1)
                || RUNNING.containsKey(player.getUUID()) || inGlade(player))
            return;
        if (!player.isAlive() || player.isSpectator())
            return;
        // She only comes while a queen is close by.
        boolean queen = !player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(40, 24, 40), q ->
                        q.isAlive() && (q instanceof EntityDreadQueen
                                || q instanceof EntityCryonaAsleep)).isEmpty();
        // Queens are searched for in the player's box grown 40 blocks on x and z and 24 on y; any
        // one living match is enough.
        if (!queen)
            return;
        if (!ExiledQuest.ready(data)) {
            if (now - WARNED.getOrDefault(player.getUUID(), -99999L) >= WARN_AGAIN) {
                WARNED.put(player.getUUID(), now);
                ExiledPixies.say(player, Component.translatable(
                        "exiled.iceandfire_fabric.vision.not_ready"), 2);
                ExiledPixies.sayLater(player, 70, Component.translatable(
                        "exiled.iceandfire_fabric.vision.not_ready_why",
                        ExiledQuest.left(data)), 1);
            }
            return;
        }
        // This skip and the airborne one below are silent and record nothing, so the next check()
        // call tries again.
        if (ThroneFight.inRealm(player) || player.isPassenger() || player.isFallFlying())
            return;
        if (!player.onGround() && !player.isInWater())
            return;
        start(player, data, now);
    }

    /**
     * Skips every guard in check(); now must come from the overworld clock that tick() measures
     * against.
     */
    public static void start(ServerPlayer player, ExiledPixieData data, long now) {
        // Remember where to bring the player back to.
        data.visionLevel = player.level().dimension().identifier().toString();
        data.visionFrom = player.position();
        data.visionYaw = player.getYRot();
        // Saved before the RUNNING entry exists, so a stored return point is there from the first
        // tick.
        ExiledPixies.save(player, data);
        RUNNING.put(player.getUUID(), now);
        // Interrupts item use and closes any open container other than the player's own inventory
        // screen.
        player.stopUsingItem();
        if (player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
        IafNetwork.sendToPlayer(new MessageExiledMemory(1), player);
        Soundtracks.hear(player, 2, null);
        line(player, Component.translatable("exiled.iceandfire_fabric.vision.call"), 2);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.2f, 0.8f);
        IafMod.LOGGER.info("{}'s exiled pixie takes them to her glade", player.getName().getString());
    }

    /**
     * Every step fires when elapsed time equals its constant exactly, so this must run on every
     * server tick.
     */
    static void tick(MinecraftServer server) {
        if (RUNNING.isEmpty())
            return;
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<UUID, Long>> it = RUNNING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                // Kept items and the saved return point stay put; strayed() sends them home if
                // they come back in the glade. Once they are back home the entry is kept, so
                // end() still runs when they return.
                if (now - entry.getValue() - CALL <= BACK) {
                    it.remove(); // the player is no longer online
                }
                continue;
            }
            // For a vision begun at game time 1000, the teleport comes at 1050 and end() at 1984.
            long t = now - entry.getValue();
            ExiledPixieData data = ExiledPixies.get(player);

            if (t == CALL_CLOSE_AT) {
                eyes(player, false, CALL_CLOSE);
            }

            // During the call only the fade, the settling and the hold run; every later step waits
            // for t >= CALL.
            if (t < CALL) {
                // Let the player settle first, then hold them in place until the call ends.
                if (t < SETTLE) {
                    // The return point follows the player for the first SETTLE ticks, but it is
                    // only stored at t == CALL.
                    data.visionFrom = player.position();
                } else {
                    hold(player, data.visionFrom);
                }
                continue;
            }

            if (t == CALL) {
                ServerLevel glade = server.getLevel(GLADE);
                // Without the dimension, the eyes reopen over 20 ticks and end() runs silently;
                // the player never left.
                if (glade == null) {
                    it.remove(); // no glade dimension: the vision is dropped
                    eyes(player, true, 20);
                    end(player, data, false);
                    continue;
                }
                // Stores the settled return point before leaving.
                ExiledPixies.save(player, data);
                // The island is checked or built before the player lands on it.
                build(glade, data.variant, player.getRandom());
                // With an empty relative set, both position and rotation are absolute.
                player.teleportTo(glade, STAND.x, STAND.y, STAND.z, Set.of(), 180f, 5f, false);
                player.resetFallDistance();
                // Bring her along into the glade.
                ExiledPixies.bring(player);
                glade.playSound(null, CENTER, SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.PLAYERS, 1.5f, 1.2f);
                eyes(player, true, ARRIVE_OPEN);
                continue;
            }

            long here = t - CALL;

            for (int i = 0; i < LINES.length; i++) {
                if (here == LINES[i]) {
                    line(player, Component.translatable(
                            "exiled.iceandfire_fabric.vision." + i), 1);
                }
            }

            if (here == LINES[LINES.length - 1] + CLOSE_AFTER) {
                eyes(player, false, CLOSE_TICKS);
            }

            if (here == OPEN_AT) {
                eyes(player, true, OPEN_TICKS);
            }

            // Keep her facing and speaking while the player is in the glade.
            EntityExiledPixie pixie = ExiledPixies.living(player);
            if (pixie != null && inGlade(player)) {
                pixie.focus(null, 0);
                pixie.speak(40);
            }

            // Granted only if the player is still in the glade on that exact tick; there is no
            // later retry.
            if (here == GIFT && inGlade(player)) {
                gift(player, data, player.level());
            }

            // Show the gift card.
            if (here == CARD_AT) {
                // Mode 2 carries the gift name, while start() sends 1 and end() sends 0.
                IafNetwork.sendToPlayer(new MessageExiledMemory(2,
                        Component.translatable("exiled.iceandfire_fabric.vision.gift_name")), player);
            }

            if (here == LEAVE) {
                eyes(player, false, LEAVE_TICKS);
            }

            // Teleports home, brings the pixie after the player, then opens the eyes.
            if (here == BACK) {
                back(player, data);
                ExiledPixies.bring(player);
                eyes(player, true, BACK_OPEN);
            }

            // In the glade hold them at the stand and gather dropped items; after
            // returning hold them where the vision started.
            if (here < BACK) {
                // A player who has left the glade early is neither held nor has items gathered.
                if (inGlade(player)) {
                    hold(player, STAND);
                    keepItems(player);
                }
            } else {
                // From BACK on, the hold uses the return point, which back() may have replaced
                // with the spawn.
                hold(player, data.visionFrom);
            }

            // A player who went offline after BACK rejoins with here already past END, and >=
            // still ends their vision.
            if (here >= END) {
                it.remove();
                end(player, data, true);
            }
        }
    }

    /** Picks up nearby items that are unowned or the player's; what does not fit is kept
     * until the vision ends. */
    private static void keepItems(ServerPlayer player) {
        // Scans 48 blocks in every direction around the player.
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(48))) {
            // Items owned by another entity are left alone.
            if (item.getOwner() != null && item.getOwner() != player)
                continue;
            // The copy outlives the discarded entity, and Inventory.add shrinks it by whatever
            // fits.
            ItemStack stack = item.getItem().copy();
            item.discard();
            if (!player.getInventory().add(stack) && !stack.isEmpty()) {
                KEPT.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).add(stack);
            }
        }
    }

    private static void hold(ServerPlayer player, @Nullable Vec3 at) {
        player.resetFallDistance();
        if (at == null)
            return;
        // away is a squared distance: 0.09 is 0.3 blocks and 4096 is 64, so nearer than 0.3 or
        // farther than 64 blocks, no pull happens.
        double away = player.position().distanceToSqr(at);
        if (away <= 0.09 || away >= 4096)
            return;
        // Relative.ROTATION with zero deltas keeps the player's current facing.
        player.teleportTo(player.level(), at.x, at.y, at.z, Relative.ROTATION, 0, 0, false);
    }

    /** Grants the ice gift, with its line, message, sounds and particles. */
    private static void gift(ServerPlayer player, ExiledPixieData data, ServerLevel level) {
        // Sets the lowest bit of gifts and saves at once, before any effects.
        data.gifts |= 1;
        ExiledPixies.save(player, data);

        line(player, Component.translatable("exiled.iceandfire_fabric.vision.gift"), 1);
        player.sendSystemMessage(Component.translatable(
                        "exiled.iceandfire_fabric.vision.gift_name")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        level.playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.8f, 1.2f);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.5f, 1.6f);
        // Dust, snowflakes and sparkle around the player.
        DustParticleOptions dust = new DustParticleOptions(
                ExiledVariants.DRESS[ExiledVariants.of(data.variant)], 1.6f);
        // Counts of 80, 60 and 40 are spread around chest height, one block above the feet.
        level.sendParticles(dust, player.getX(), player.getY() + 1.0, player.getZ(),
                80, 0.8, 1.0, 0.8, 0);
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 1.0,
                player.getZ(), 60, 0.6, 1.0, 0.6, 0.05);
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0,
                player.getZ(), 40, 0.5, 1.0, 0.5, 0.1);
        ExiledQuests.momentCome(player, data);
    }

    /** Returns the player to where the vision started, or to the overworld spawn if that
     * is unknown. */
    private static void back(ServerPlayer player, ExiledPixieData data) {
        ServerLevel to = null;
        // tryParse gives null for text that is not an identifier, and a key naming no loaded
        // dimension also leaves to null.
        Identifier key = Identifier.tryParse(data.visionLevel);
        if (key != null) {
            to = player.level().getServer().getLevel(ResourceKey.create(
                    Registries.DIMENSION, key));
        }
        Vec3 at = data.visionFrom;
        // If either part is missing, both fields are rewritten to the overworld respawn point, so
        // the later hold and end() use the same place.
        if (to == null || at == null) {
            // Fall back to the overworld spawn.
            to = player.level().getServer().overworld();
            at = Vec3.atBottomCenterOf(to.getRespawnData().pos());
            data.visionLevel = to.dimension().identifier().toString();
            data.visionFrom = at;
        }
        Soundtracks.forget(player);
        // Turns to the saved yaw with pitch 0.
        player.teleportTo(to, at.x, at.y, at.z, Set.of(), data.visionYaw, 0f, false);
        player.resetFallDistance();
    }

    /**
     * tick() passes talk as true only at END; the failure path and strayed() pass false.
     */
    private static void end(ServerPlayer player, ExiledPixieData data, boolean talk) {
        IafNetwork.sendToPlayer(new MessageExiledMemory(0), player);
        Soundtracks.forget(player);
        data.visionFrom = null;
        data.visionLevel = "";
        ExiledPixies.save(player, data);
        // remove() ensures each kept list is handed back at most once.
        List<ItemStack> kept = KEPT.remove(player.getUUID());
        if (kept != null) {
            kept.forEach(stack -> player.getInventory()
                    .placeItemBackInInventory(stack, Prediction.SERVER_ONLY));
        }
        if (talk)
            ExiledPixies.say(player, Component.translatable(
                    "exiled.iceandfire_fabric.vision.back"), 0);
    }

    /** A player found in the glade without a running vision is sent back to where it began. */
    static void strayed(ServerPlayer player, ExiledPixieData data) {
        // Acts only for a glade player without an entry, for example one whose entry tick()
        // dropped while they were offline.
        if (!inGlade(player) || RUNNING.containsKey(player.getUUID()))
            return;
        back(player, data);
        end(player, data, false);
    }

    private static void build(ServerLevel glade, int variant, RandomSource random) {
        // Loads chunks -2 to 1 on both axes, blocks -32 to 31, which covers everything placed
        // below.
        for (int cx = -2; cx <= 1; cx++) {
            for (int cz = -2; cz <= 1; cz++) {
                glade.getChunk(cx, cz);
            }
        }
        // Grass under the centre marks an island already made; in that case only the checkpoints
        // are redone, for the current variant.
        if (glade.getBlockState(CENTER.below(3)).is(Blocks.GRASS_BLOCK)
                || glade.getBlockState(CENTER.below()).is(Blocks.GRASS_BLOCK)) {
            // Already built: only the checkpoints are rebuilt.
            FairyCheckpoints.remove(glade, CENTER);
            FairyCheckpoints.build(glade, CENTER, variant, 2, true);
            return;
        }

        // A round island of grass, dirt and stone.
        int radius = 13;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // A random jitter of up to 0.8 roughens the edge.
                double r = Math.sqrt(x * x + z * z) + random.nextDouble() * 0.8;
                if (r > radius)
                    continue;
                // Thicker at the centre, thinner at the edge.
                int depth = 2 + (int) ((radius - r) * 0.9 + random.nextDouble() * 2);
                for (int d = 0; d < depth; d++) {
                    BlockPos at = CENTER.offset(x, -1 - d, z);
                    // The top is grass, the next two are dirt, the last is mossy cobblestone and
                    // stone fills between; a depth of 2 yields only grass and dirt.
                    Block block = d == 0 ? Blocks.GRASS_BLOCK
                            : d < 3 ? Blocks.DIRT
                            : d < depth - 1 ? Blocks.STONE : Blocks.MOSSY_COBBLESTONE;
                    // Flag 2 sends the change to clients without neighbour updates.
                    glade.setBlock(at, block.defaultBlockState(), 2);
                }
                // Flowers scattered outside the centre.
                if (r > 3.5 && random.nextInt(3) == 0) {
                    Block[] flowers = {Blocks.LILY_OF_THE_VALLEY, Blocks.AZURE_BLUET,
                            Blocks.OXEYE_DAISY, Blocks.ALLIUM, Blocks.CORNFLOWER,
                            Blocks.PINK_TULIP, Blocks.WHITE_TULIP, Blocks.SHORT_GRASS};
                    glade.setBlock(CENTER.offset(x, 0, z),
                            flowers[random.nextInt(flowers.length)].defaultBlockState(), 2);
                }
            }
        }

        // A cherry tree with a rounded crown.
        BlockPos tree = CENTER.offset(-5, 0, -6);
        // Seven logs rise from ground level.
        for (int y = 0; y < 7; y++) {
            glade.setBlock(tree.above(y), Blocks.CHERRY_LOG.defaultBlockState(), 2);
        }
        for (int x = -4; x <= 4; x++) {
            for (int y = 4; y <= 9; y++) {
                for (int z = -4; z <= 4; z++) {
                    // The crown centres at height 7, and weighting the vertical term by 1.6
                    // flattens it.
                    double d = Math.sqrt(x * x + (y - 7) * (y - 7) * 1.6 + z * z);
                    // One leaf in nine is skipped to leave gaps.
                    if (d < 4.2 && random.nextInt(9) != 0) {
                        BlockPos at = tree.offset(x, y, z);
                        // Only air is filled, so the logs stay.
                        if (glade.getBlockState(at).isAir()) {
                            // Persistent leaves do not decay away from logs.
                            glade.setBlock(at, Blocks.CHERRY_LEAVES.defaultBlockState()
                                    .setValue(LeavesBlock.PERSISTENT, true), 2);
                        }
                    }
                }
            }
        }

        // Four pixie houses.
        Block[] houses = {IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_RED,
                IafBlockRegistry.PIXIE_HOUSE_BIRCH,
                IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_BROWN,
                IafBlockRegistry.PIXIE_HOUSE_OAK};
        // Ground-level offsets from the centre, paired by index with houses.
        int[][] spots = {{7, -4}, {-8, 3}, {4, 8}, {9, 4}};
        for (int i = 0; i < spots.length; i++) {
            BlockState house = houses[i].defaultBlockState();
            glade.setBlock(CENTER.offset(spots[i][0], 0, spots[i][1]), house, 2);
        }

        // A ring of shroomlights in the ground, each under a moss carpet.
        for (int i = 0; i < 10; i++) {
            // Ten points at 36 degree steps on a circle of radius 8, rounded: i = 0 gives (8, 0)
            // and i = 1 gives (6, 5).
            double a = Math.PI * 2 * i / 10;
            BlockPos light = CENTER.offset((int) Math.round(Math.cos(a) * 8), -1,
                    (int) Math.round(Math.sin(a) * 8));
            // The shroomlight replaces the grass block, and the carpet above may replace a flower.
            glade.setBlock(light, Blocks.SHROOMLIGHT.defaultBlockState(), 2);
            glade.setBlock(light.above(), Blocks.MOSS_CARPET.defaultBlockState(), 2);
        }

        // Same checkpoint call as the rebuild path, so both paths end with the same checkpoints.
        FairyCheckpoints.build(glade, CENTER, variant, 2, true);
        IafMod.LOGGER.info("Her glade made at {}", CENTER.toShortString());
    }

    /**
     * Non-players never count; players are judged by their stored pixie data.
     */
    public static boolean iceGift(LivingEntity entity) {
        return entity instanceof ServerPlayer player
                && ExiledPixies.get(player).hasGift(1);
    }
}
