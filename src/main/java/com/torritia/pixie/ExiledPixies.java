package com.torritia.pixie;

import com.torritia.IafConfig;
import com.torritia.IafMod;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageExiledSync;
import com.torritia.misc.IafSoundRegistry;
import com.torritia.network.IafNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server side of the exiled pixie: meeting her, keeping her near her owner,
 * the menu actions, her remarks, the chest-finding ability, the gifts, the
 * levels and the sync to the client.
 */
public final class ExiledPixies {

    /**
     * Saved with the player through the CompoundTag codec. copyOnDeath keeps the fairy's progress
     * across a respawn, and the initializer supplies fresh data to a player who has none.
     */
    public static final AttachmentType<ExiledPixieData> DATA = AttachmentRegistry.create(
            IafMod.stored("exiled_pixie"),
            builder -> builder.persistent(CompoundTag.CODEC.xmap(ExiledPixieData::fromTag, ExiledPixieData::toTag))
                    .copyOnDeath().initializer(ExiledPixieData::new));

    /** Number of idle lines she can pick from. */
    public static final int IDLE = 16;

    /** How near the fairy must be for a kill to count, and for gifts to be felt. */
    private static final double NEAR = 32;

    // Bits in ExiledPixieData.said for the one-time first sights.
    private static final int NIGHT = 0, SNOW = 1, DESERT = 2, OCEAN = 3, NETHER = 4, END = 5,
            PIXIE = 6, DRAGONBONE = 7, JUNGLE = 8;

    /** The out fairy of each player, so a second can be found and replaced. */
    private static final Map<UUID, UUID> OUT = new HashMap<>();
    /** Lines waiting for their time to be said. */
    private static final Map<UUID, List<Queued>> QUEUE = new HashMap<>();
    /**
     * Game times of each player's last remark, warning and chest sense. They live in memory only,
     * and a missing entry reads as -99999.
     */
    private static final Map<UUID, Long> LAST_REMARK = new HashMap<>();
    private static final Map<UUID, Long> LAST_HURT_WARNING = new HashMap<>();
    private static final Map<UUID, Long> LAST_DRAGON_WARNING = new HashMap<>();
    private static final Map<UUID, Long> LAST_CHEST_SENSE = new HashMap<>();

    /** Chests lit up for a player, and until when, for the beam particles. */
    private static final Map<UUID, Beams> BEAMS = new HashMap<>();
    /** The synced data last sent to each player, to skip redundant packets. */
    private static final Map<UUID, CompoundTag> SENT = new HashMap<>();

    /** A line to be said at a game time. */
    private record Queued(long at, Component text, int kind) {}

    /** Chests (as positions) being shown to one player, until a game time. */
    private record Beams(List<BlockPos> chests, long until) {}

    private ExiledPixies() {
    }

    /**
     * Hooks up the tree cutting, the server tick, the join and leave handling
     * and the kill counting.
     */
    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, entity) -> {
            if (player instanceof ServerPlayer server && state.is(BlockTags.LOGS)) {
                treeCut(server, pos);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(ExiledPixies::tick);
        FairyVision.register();
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Forgetting the last sent tag makes the first sync after joining always send.
            SENT.remove(handler.player.getUUID());
            FairyVision.strayed(handler.player, get(handler.player));
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.player.getUUID();
            // The out fairy leaves with her owner, and the per-player state is dropped.
            EntityExiledPixie pixie = living(handler.player);
            if (pixie != null) {
                pixie.discard();
            }
            OUT.remove(id);
            QUEUE.remove(id);
            SENT.remove(id);
            BEAMS.remove(id);
            ExiledQuests.forget(id);
            ExiledTalk.forget(id);
            DuelTalk.forget(id);
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            // Only kills by a player count, and pixies never do.
            if (source.getEntity() instanceof ServerPlayer player && !(victim instanceof EntityPixie)) {
                ExiledPixieData data = get(player);
                EntityExiledPixie pixie = living(player);
                if (data.stage == 2 && pixie != null && pixie.distanceTo(player) <= NEAR) {
                    // The XP is a tenth of the victim's max health, clamped to 1–10. For example,
                    // 20 health gives 2, 5 gives 1, and 300 gives 10.
                    addXp(player, data, Mth.clamp((int) (victim.getMaxHealth() / 10f), 1, 10));
                }
                // Quest progress counts whatever the stage or the fairy's distance.
                ExiledQuests.killed(player, data, victim);
            }
        });
    }

    public static ExiledPixieData get(ServerPlayer player) {
        return player.getAttachedOrCreate(DATA);
    }

    /**
     * Callers change the data and then write it back here.
     */
    static void save(ServerPlayer player, ExiledPixieData data) {
        player.setAttached(DATA, data);
    }

    // Discovery

    /**
     * A log broken by a player who has not met the fairy yet: if it belongs to
     * a real tree, she comes out of it.
     */
    public static void treeCut(ServerPlayer player, BlockPos pos) {
        ExiledPixieData data = get(player);
        // Runs only once per player: a met player, a spectator or a disabled config returns early.
        if (data.met() || player.isSpectator() || !IafConfig.exiledPixie) {
            return;
        }
        if (isTree(player.level(), pos)) {
            meet(player, pos);
        }
    }

    /** At least three natural (not player placed) leaves around the log. */
    public static boolean isTree(Level level, BlockPos log) {
        int leaves = 0;
        // Checks a 7×9×7 box reaching from one below the log to seven above it, and stops at the
        // third leaf. PERSISTENT leaves are skipped, since those are the player-placed ones.
        for (BlockPos check : BlockPos.betweenClosed(log.offset(-3, -1, -3), log.offset(3, 7, 3))) {
            BlockState state = level.getBlockState(check);
            if (state.getBlock() instanceof LeavesBlock && !state.getValue(LeavesBlock.PERSISTENT)
                    && ++leaves >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * First contact: the variant is drawn here, the discovery is persisted
     * before anything else, the fairy appears and the player gets her first lines.
     */
    public static void meet(ServerPlayer player, BlockPos house) {
        ServerLevel level = player.level();
        ExiledPixieData data = get(player);
        // Persisted and synced before the fairy is spawned, so the discovery stands even if the
        // spawn fails.
        data.variant = ExiledVariants.next(level.getRandom());
        data.stage = 1;
        data.out = true;
        data.home = house.immutable();
        data.metAt = level.getGameTime();
        save(player, data);
        sync(player, false);

        Vec3 at = Vec3.atCenterOf(house).add(0, 0.4, 0);
        EntityExiledPixie pixie = spawn(player, data, at);
        if (pixie != null) {
            pixie.setDeltaMovement(0, 0.3, 0);
        }
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 30, 0.4, 0.5, 0.4, 0.06);
        // Debris takes the look of the block above the log, or oak leaves when that block is air.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(house.above()).isAir()
                ? Blocks.OAK_LEAVES.defaultBlockState() : level.getBlockState(house.above())),
                at.x, at.y + 0.5, at.z, 24, 0.5, 0.5, 0.5, 0.1);
        level.playSound(null, house, IafSoundRegistry.PIXIE_HURT, SoundSource.NEUTRAL, 1, 1.3f);
        level.playSound(null, house, IafSoundRegistry.PIXIE_TAUNT, SoundSource.NEUTRAL, 1, 1f);

        Component name = Component.literal(ExiledVariants.name(data.variant));
        // Kind 3 lines (the hint) are the ones unsayHints() can drop, and they never animate her
        // speech.
        say(player, Component.translatable("exiled.iceandfire_fabric.meet.1"), 2);
        // 50 ticks is 2.5 seconds and 140 ticks is 7 seconds.
        sayLater(player, 50, Component.translatable("exiled.iceandfire_fabric.meet.2"), 0);
        sayLater(player, 140, Component.translatable("exiled.iceandfire_fabric.meet.hint", name), 3);
        IafMod.LOGGER.info("{} met {}, an exiled pixie, at {}", player.getName().getString(), ExiledVariants.name(data.variant), house.toShortString());
        // This second sync only sends if something changed since the first.
        sync(player, false);
    }

    // Fairies in the world

    /** The player's live out fairy, or null if she has left or was discarded. */
    public static @Nullable EntityExiledPixie living(ServerPlayer player) {
        // Only the UUID is kept. The lookup is in the player's current level, so a fairy left in
        // another dimension or in an unloaded chunk counts as gone, and presence() brings a new
        // one.
        UUID id = OUT.get(player.getUUID());
        if (id == null) {
            return null;
        }
        return player.level().getEntity(id) instanceof EntityExiledPixie pixie && pixie.isAlive() ? pixie : null;
    }

    /** Whether a fairy is exactly the one her owner has out, and not a stale copy. */
    public static boolean isCurrent(EntityExiledPixie pixie) {
        return pixie.getOwner() instanceof ServerPlayer player && pixie.getUUID().equals(OUT.get(player.getUUID()));
    }

    private static @Nullable EntityExiledPixie spawn(ServerPlayer player, ExiledPixieData data, Vec3 at) {
        ServerLevel level = player.level();
        // only one fairy per player
        EntityExiledPixie old = living(player);
        if (old != null) {
            old.discard();
        }
        // create may return null, and callers check for that.
        EntityExiledPixie pixie = IafEntityRegistry.EXILED_PIXIE.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (pixie == null) {
            return null;
        }
        pixie.setVariant(data.variant);
        pixie.setTame(true, false);
        pixie.setOwner(player);
        pixie.setCustomName(Component.literal(ExiledVariants.name(data.variant)));
        // Angry until adopted, that is while stage is 1.
        pixie.setAngry(data.stage == 1);
        pixie.snapTo(at.x, at.y, at.z, player.getYRot(), 0);
        // OUT is updated before the entity is added, so isCurrent() already holds for her once she
        // is in the world.
        OUT.put(player.getUUID(), pixie.getUUID());
        level.addFreshEntity(pixie);
        return pixie;
    }

    /** Re-create the fairy right before the player's eyes. */
    static void bring(ServerPlayer player) {
        ExiledPixieData data = get(player);
        if (!data.met() || !data.out || !player.isAlive() || player.isSpectator()) {
            return;
        }
        // in front of the player, a little to the side, just below eye height
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        // With Minecraft's yaw, forward and right are on the horizontal plane. The result is 2.3
        // blocks ahead, 0.75 against right, and 0.25 below the eyes.
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 at = player.getEyePosition().add(forward.scale(2.3)).add(right.scale(-0.75))
                .add(0, -0.25, 0);
        EntityExiledPixie pixie = spawn(player, data, at);
        if (pixie != null) {
            // turned to face the player
            pixie.setYRot(player.getYRot() + 180f);
            pixie.yBodyRot = pixie.getYRot();
            pixie.setYHeadRot(pixie.getYRot());
            pixie.speak(40);
        }
    }

    /** Distance past which she is brought back to the player. */
    private static final double ROAM = 48;

    /**
     * One beat of her presence: discard her when she should not be out, bring her
     * close again when she is missing or strayed too far, and otherwise leave her be.
     */
    private static @Nullable EntityExiledPixie presence(ServerPlayer player, ExiledPixieData data) {
        EntityExiledPixie pixie = living(player);
        // She is discarded with a sparkle before the entity goes. OUT is cleared even when no live
        // fairy was found.
        if (!data.met() || !data.out || !player.isAlive() || player.isSpectator()) {
            if (pixie != null) {
                sparkle((ServerLevel) pixie.level(), pixie, 10);
                pixie.discard();
            }
            OUT.remove(player.getUUID());
            return null;
        }
        // Spawned just behind the player: 1.2 blocks against the look direction and 0.3 up. This
        // covers a missing fairy as well as one past ROAM.
        if (pixie == null || pixie.distanceTo(player) > ROAM) {
            Vec3 at = player.getEyePosition().add(player.getLookAngle().scale(-1.2)).add(0, 0.3, 0);
            pixie = spawn(player, data, at);
            if (pixie != null) {
                sparkle((ServerLevel) pixie.level(), pixie, 12);
            }
        }
        return pixie;
    }

    /** Right-clicking her opens the menu. */
    public static void interact(ServerPlayer player, EntityExiledPixie pixie) {
        sync(player, true);
    }

    // Menu actions

    public static void act(ServerPlayer player, int action, int arg) {
        // Before meeting, only action 0 (opening the menu) gives feedback. All other actions are
        // silently ignored.
        ExiledPixieData data = get(player);
        if (!data.met()) {
            if (action == 0) {
                player.sendOverlayMessage(Component.translatable("exiled.iceandfire_fabric.not_met"));
            }
            return;
        }
        long now = player.level().getGameTime();
        // The action numbers must match what the client sends. Unknown numbers fall to default and
        // do nothing.
        switch (action) {
            case 0 -> sync(player, true);
            case 1 -> adopt(player, data);
            case 2 -> talk(player, data);
            case 3 -> {
                unsayHints(player);
                ExiledQuests.accept(player, data, ExiledQuest.of(arg));
            }
            case 4 -> {
                unsayHints(player);
                ExiledQuests.later(player, data, ExiledQuest.of(arg));
            }
            case 6 -> ExiledQuests.drop(player, data);
            case 7 -> {
                if (!data.out) {
                    // out is set before presence() so that she is spawned there.
                    data.out = true;
                    save(player, data);
                    presence(player, data);
                    say(player, Component.translatable("exiled.iceandfire_fabric.summon"), 0);
                }
            }
            case 8 -> {
                if (data.out && data.stage == 2) {
                    // The line goes out while she is still present. presence() then discards her,
                    // and gifts(false) removes the bonuses at once instead of on the next beat.
                    say(player, Component.translatable("exiled.iceandfire_fabric.rest"), 0);
                    data.out = false;
                    save(player, data);
                    presence(player, data);
                    gifts(player, data, false);
                }
            }
            case 9 -> {
                data.guide = !data.guide;
                save(player, data);
                // Turning guiding off also cancels any pointing in progress.
                if (!data.guide) {
                    EntityExiledPixie pixie = living(player);
                    if (pixie != null) {
                        pixie.focus(null, 0);
                    }
                }
            }
            case 10 -> ability(player, data, now);
            case 11 -> {
                // Talkativeness is kept within 0–2, and the idle timer restarts from now at the
                // new rate.
                data.talk = Mth.clamp(arg, 0, 2);
                data.nextComment = now + idleWait(data, player.getRandom());
                save(player, data);
            }
            default -> {
            }
        }
        // Every action ends in a sync, which is skipped unless something changed.
        sync(player, false);
    }

    /**
     * The moment of trust: the fairy calms down and becomes the player's
     * companion, with her first offer and first idle line scheduled.
     */
    private static void adopt(ServerPlayer player, ExiledPixieData data) {
        if (data.stage != 1) {
            return;
        }
        long now = player.level().getGameTime();
        // Drops the pending meeting hint, which no longer applies.
        unsayHints(player);
        data.stage = 2;
        // The first offer comes after 300 ticks (15 seconds) and the first idle line after 6000
        // ticks (5 minutes).
        data.nextOffer = now + 300;
        data.nextComment = now + 300 * 20; // her first idle line takes a while
        save(player, data);

        EntityExiledPixie pixie = living(player);
        if (pixie != null) {
            pixie.setAngry(false);
            sparkle((ServerLevel) pixie.level(), pixie, 25);
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1, 1.2f);

        say(player, Component.translatable("exiled.iceandfire_fabric.adopt",
                Component.literal(ExiledVariants.name(data.variant))), 0);
        sayLater(player, 90, Component.translatable("exiled.iceandfire_fabric.motto"), 0);
        sayLater(player, 180, Component.translatable("exiled.iceandfire_fabric.menu_hint", keyName()), 3);
    }

    /** The talk button: mostly the current goal while a quest runs, otherwise an idle line. */
    private static void talk(ServerPlayer player, ExiledPixieData data) {
        if (data.stage != 2) {
            return;
        }
        ExiledQuest quest = data.current();
        // Two times in three she names the goal, otherwise she says an idle line.
        if (quest != null && player.getRandom().nextInt(3) > 0) {
            say(player, ExiledQuests.goal(player, data, quest), 1);
        } else {
            idle(player, data);
        }
    }

    public static void say(ServerPlayer player, Component text, int kind) {
        // While Fairy Vision keeps her quiet, the line waits in the queue.
        if (FairyVision.quiet(player)) {
            sayLater(player, 1, text, kind);
            return;
        }
        IafNetwork.sendToPlayer(new MessageExiledSpeech(text, kind), player);
        EntityExiledPixie pixie = living(player);
        if (pixie != null && kind != 3 && !pixie.isAngry()) {
            // Speech lasts 30 ticks plus the text length, capped at 70 extra. For example, a
            // 20-character line lasts 50 ticks and a 200-character line lasts 100.
            pixie.speak(30 + Math.min(70, text.getString().length()));
        }
    }

    public static void sayLater(ServerPlayer player, int ticks, Component text, int kind) {
        QUEUE.computeIfAbsent(player.getUUID(), k -> new ArrayList<>())
                .add(new Queued(player.level().getGameTime() + ticks, text, kind));
    }

    /** Drops the queued hint lines (kind 3). */
    static void unsayHints(ServerPlayer player) {
        List<Queued> lines = QUEUE.get(player.getUUID());
        if (lines != null) {
            lines.removeIf(queued -> queued.kind() == 3);
        }
    }

    /** The menu binding's key, so the hints can quote it. */
    static Component keyName() {
        return Component.keybind("key.iceandfire_fabric.exiled_pixie");
    }

    // Timers

    private static void tick(MinecraftServer server) {
        // All timing here uses overworld game time.
        long now = server.overworld().getGameTime();
        // Queued lines that are due.
        if (!QUEUE.isEmpty()) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                List<Queued> lines = QUEUE.get(player.getUUID());
                if (lines == null) {
                    continue;
                }
                // One line per tick, and none while her Vision lasts.
                if (FairyVision.inMemory(player)) {
                    continue;
                }
                // Lines are not sorted, so the first due line in insertion order goes out.
                // Breaking after it caps speech at one line per player per tick.
                java.util.Iterator<Queued> it = lines.iterator();
                while (it.hasNext()) {
                    Queued line = it.next();
                    if (line.at() <= now) {
                        say(player, line.text(), line.kind());
                        it.remove();
                        break;
                    }
                }
                // An empty list must not stay in QUEUE: remarks() treats any key in QUEUE as
                // "lines still pending" and keeps quiet, and the isEmpty() check above skips the
                // whole loop.
                if (lines.isEmpty()) {
                    QUEUE.remove(player.getUUID());
                }
            }
        }

        ExiledQuests.searchTick(server);
        FairyVision.tick(server);
        // Beams and pillars update every 10 ticks. The per-player beat below runs every 20 ticks.
        if (server.getTickCount() % 10 == 0) {
            beams(server, now);
            ExiledQuests.pillars(server);
        }

        if (server.getTickCount() % 20 != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ExiledPixieData data = get(player);
            if (!data.met()) {
                continue;
            }
            // presence() runs first, so the gifts and remarks see the fairy as she is after this
            // beat.
            EntityExiledPixie pixie = presence(player, data);
            boolean near = pixie != null && pixie.distanceTo(player) <= NEAR;
            gifts(player, data, data.stage == 2 && near);
            if (data.stage == 2 && !FairyVision.inMemory(player)) {
                if (ThroneFight.inRealm(player)) {
                    // in the throne fight she only speaks up when the player is badly hurt
                    if (pixie != null && player.isAlive() && player.getHealth() <= player.getMaxHealth() * 0.3f) {
                        DuelTalk.say(player, DuelTalk.Moment.HURT);
                    }
                } else {
                    FairyVision.check(player, data, now);
                    if (pixie != null) {
                        remarks(player, data, pixie, now);
                    }
                }
                ExiledQuests.tick(player, data, pixie, now);
            }
            // Sent once per second at most, and only when the data changed.
            sync(player, false);
        }
    }

    /**
     * The fairy's gifts, as attribute modifiers at the current share; removed
     * entirely when she is not at hand or out of the game.
     */
    static void gifts(ServerPlayer player, ExiledPixieData data, boolean near) {
        float share = data.share();
        for (PixieElement element : PixieElement.values()) {
            for (PixieElement.Bonus bonus : element.bonuses) {
                AttributeInstance instance = player.getAttribute(bonus.attribute());
                if (instance == null) {
                    continue;
                }
                // One modifier id per attribute path, falling back to "stat" when the attribute
                // has no key.
                Identifier id = IafMod.id("exiled_pixie_" + bonus.attribute().unwrapKey()
                        .map(k -> k.identifier().getPath()).orElse("stat"));
                // A zero value means removal. Being away, resting or not yet adopted all strip
                // every bonus.
                double value = near ? bonus.atFive() * share : 0;
                AttributeModifier current = instance.getModifier(id);
                if (value == 0) {
                    if (current != null) {
                        instance.removeModifier(id);
                    }
                } else if (current == null || current.amount() != value) {
                    instance.addOrUpdateTransientModifier(new AttributeModifier(id, value, bonus.operation()));
                }
            }
        }
    }

    // Experience

    static void addXp(ServerPlayer player, ExiledPixieData data, int amount) {
        // XP is only gained after adoption. Zero or negative amounts are ignored.
        if (amount <= 0 || data.stage != 2) {
            return;
        }
        data.xp += amount;
        // A loop, so one large gain can pass several thresholds at once. LEVEL_XP is indexed by
        // level - 1, so level is 1-based and must be at least 1 here, and it never rises past 5.
        while (data.level < 5 && data.xp >= ExiledPixieData.LEVEL_XP[data.level - 1]) {
            data.level++;
            say(player, Component.translatable("exiled.iceandfire_fabric.level_up",
                    data.level, Math.round(data.share() * 100)), 1);
            // One sound and sparkle for each level gained.
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.7f);
            EntityExiledPixie pixie = living(player);
            if (pixie != null) {
                sparkle((ServerLevel) pixie.level(), pixie, 30);
            }
        }
        save(player, data);
    }

    // The ability: finding unopened loot chests

    /** Ticks between uses, shorter with each level. */
    public static int abilityCooldown(int level) {
        // Level 1 gives 6000 ticks (5 minutes) and level 5 gives 2000 ticks (100 seconds). Levels
        // outside 1–5 are clamped.
        return 6000 - 1000 * (Mth.clamp(level, 1, 5) - 1);
    }

    /** Search radius in blocks, growing with level. */
    public static int abilityRange(int level) {
        // Level 1 gives 32 blocks and level 5 gives 64.
        return 24 + 8 * Mth.clamp(level, 1, 5);
    }

    private static void ability(ServerPlayer player, ExiledPixieData data, long now) {
        EntityExiledPixie pixie = living(player);
        // Before adoption nothing happens at all. After adoption a missing fairy gets the resting
        // message.
        if (data.stage != 2) {
            return;
        }
        if (pixie == null) {
            player.sendOverlayMessage(Component.translatable("exiled.iceandfire_fabric.ability.resting"));
            return;
        }
        if (now < data.abilityReady) {
            player.sendOverlayMessage(Component.translatable("exiled.iceandfire_fabric.ability.wait",
                    (data.abilityReady - now + 19) / 20));
            return;
        }
        ServerLevel level = player.level();
        List<BlockPos> found = hiddenChests(level, player.blockPosition(), abilityRange(data.level));
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1, 1.4f);
        if (found.isEmpty()) {
            // A short cooldown when nothing was found.
            data.abilityReady = now + 30 * 20;
            save(player, data);
            say(player, Component.translatable("exiled.iceandfire_fabric.ability.none"), 0);
            return;
        }
        data.abilityReady = now + abilityCooldown(data.level);
        save(player, data);

        // At most three chests, nearest first; she points at the nearest.
        List<BlockPos> shown = found.subList(0, Math.min(3, found.size()));
        show(player, pixie, shown, 13 * 20);
        // Truncated to whole blocks. found.size() counts every chest found, not only the three
        // shown.
        int distance = (int) Math.sqrt(shown.get(0).distSqr(player.blockPosition()));
        say(player, Component.translatable("exiled.iceandfire_fabric.ability.found", found.size(), distance), 0);
    }

    /** Beam marks for the player, plus the fairy pointing at the first chest. */
    static void show(ServerPlayer player, EntityExiledPixie pixie, List<BlockPos> chests, int ticks) {
        long until = player.level().getGameTime() + ticks;
        BEAMS.put(player.getUUID(), new Beams(new ArrayList<>(chests), until));
        BlockPos chest = chests.get(0);
        Level level = player.level();
        double y = chest.getY() + 1.3;
        // If either of the two blocks above the chest is not air, she points at least 1.5 above
        // the surface instead, so the target is not buried.
        if (!level.getBlockState(chest.above()).isAir() || !level.getBlockState(chest.above(2)).isAir()) {
            y = Math.max(y, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    chest.getX(), chest.getZ()) + 1.5);
        }
        pixie.focus(new Vec3(chest.getX() + 0.5, y, chest.getZ() + 0.5), ticks);
        ExiledQuests.hint(player, chest, until);
    }

    /** Clears the player's marks and her pointing. */
    static void unshow(ServerPlayer player) {
        BEAMS.remove(player.getUUID());
        EntityExiledPixie pixie = living(player);
        if (pixie != null) {
            pixie.focus(null, 0);
        }
    }

    /** Unopened loot containers in loaded chunks within the radius, nearest first. */
    public static List<BlockPos> hiddenChests(ServerLevel level, BlockPos from, int radius) {
        List<BlockPos> found = new ArrayList<>();
        // Shifting by 4 gives chunk coordinates and floors negative values, so x = -5 lands in
        // chunk -1. The chunk square is scanned, then each block entity is filtered by 3D
        // distance.
        int cx0 = (from.getX() - radius) >> 4;
        int cx1 = (from.getX() + radius) >> 4;
        int cz0 = (from.getZ() - radius) >> 4;
        int cz1 = (from.getZ() + radius) >> 4;
        double r2 = (double) radius * radius;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // getChunkNow does not load chunks, so unloaded chunks are simply skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    // A container still holding a loot table has not had its loot generated yet.
                    if (entity instanceof RandomizableContainer container
                            && container.getLootTable() != null
                            && entity.getBlockPos().distSqr(from) <= r2) {
                        found.add(entity.getBlockPos().immutable());
                    }
                }
            }
        }
        // Nearest first. ability() and remarks() both rely on index 0 being the closest chest.
        found.sort(Comparator.<BlockPos>comparingDouble(p -> p.distSqr(from)));
        return found;
    }

    private static void beams(MinecraftServer server, long now) {
        if (BEAMS.isEmpty()) {
            return;
        }
        java.util.Iterator<Map.Entry<UUID, Beams>> it = BEAMS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Beams> entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Marks end when the owner is offline or the time has run out.
            if (player == null || now > entry.getValue().until()) {
                it.remove();
                continue;
            }
            // Only this player sees the marks; a chest once looted drops out.
            ServerLevel level = player.level();
            // Drops positions that no longer hold a container with a pending loot table, such as a
            // chest that has been opened or broken.
            entry.getValue().chests().removeIf(pos -> {
                BlockEntity found = level.getBlockEntity(pos);
                return !(found instanceof RandomizableContainer container) || container.getLootTable() == null;
            });
            if (entry.getValue().chests().isEmpty()) {
                it.remove();
                continue;
            }
            for (BlockPos chest : entry.getValue().chests()) {
                // The column reaches at least 3 above the chest, or 6 above the surface when that
                // is higher. Particles go every second block. For example, a chest at y=20 under
                // ground at y=70 gets particles at 21, 23 … 75.
                int top = Math.max(chest.getY() + 3,
                        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, chest.getX(), chest.getZ()) + 6);
                for (int y = chest.getY() + 1; y <= top; y += 2) {
                    // The player argument sends these particles to this player only.
                    level.sendParticles(player, ParticleTypes.END_ROD, true, true,
                            chest.getX() + 0.5, y, chest.getZ() + 0.5, 1, 0.05, 0.4, 0.05, 0);
                }
                level.sendParticles(player, ParticleTypes.ENCHANT, true, true,
                        chest.getX() + 0.5, chest.getY() + 1.2, chest.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.4);
            }
        }
    }

    // Remarks

    private static long gap(ExiledPixieData data) {
        // The minimum spacing between remarks: 2400 ticks (2 minutes), 500 ticks (25 seconds) or
        // 900 ticks (45 seconds).
        return switch (data.talk) {
            case 0 -> 2 * 60 * 20;
            case 2 -> 25 * 20;
            default -> 45 * 20;
        };
    }

    /** Ticks until the next unasked idle line, by talkativeness. */
    private static long idleWait(ExiledPixieData data, RandomSource random) {
        return switch (data.talk) {
            // Quiet means 20–25 minutes, chatty means 3–5 minutes, and the default is 7–11
            // minutes.
            case 0 -> 20 * 60 * 20 + random.nextInt(5 * 60 * 20);
            case 2 -> 3 * 60 * 20 + random.nextInt(2 * 60 * 20);
            default -> 7 * 60 * 20 + random.nextInt(4 * 60 * 20);
        };
    }

    /**
     * An idle line nobody asked for; the last six are remembered and not
     * picked again.
     */
    private static void idle(ServerPlayer player, ExiledPixieData data) {
        // With IDLE at 16 and at most six recent lines, at least ten remain free, so nextInt never
        // gets a bound of zero.
        List<Integer> free = new ArrayList<>();
        for (int line = 0; line < IDLE; line++) {
            if (!data.recent.contains(line)) {
                free.add(line);
            }
        }
        int line = free.get(player.getRandom().nextInt(free.size()));
        // Keeps only the last six lines, dropping the oldest first.
        data.recent.add(line);
        while (data.recent.size() > 6) {
            data.recent.remove(0);
        }
        save(player, data);
        say(player, Component.translatable("exiled.iceandfire_fabric.idle." + line), 0);
        LAST_REMARK.put(player.getUUID(), player.level().getGameTime());
    }

    /** One-time first remarks, each flagged in {@link ExiledPixieData#said}. */
    private static boolean once(ServerPlayer player, ExiledPixieData data, int bit, String key) {
        // said is a long bitmask, and bits 0–8 are in use.
        if ((data.said & (1L << bit)) != 0) {
            return false;
        }
        data.said |= 1L << bit;
        // The flag is set and saved before the line is said, so each first sight is spoken at most
        // once, even across restarts.
        save(player, data);
        say(player, Component.translatable(key), 0);
        LAST_REMARK.put(player.getUUID(), player.level().getGameTime());
        return true;
    }

    private static void remarks(ServerPlayer player, ExiledPixieData data, EntityExiledPixie pixie, long now) {
        UUID id = player.getUUID();
        ServerLevel level = player.level();

        // Worry beats everything: at thirty percent health or less she warns,
        // and waits a while before warning again.
        if (player.getHealth() <= player.getMaxHealth() * 0.3f && player.isAlive()
                && now - LAST_HURT_WARNING.getOrDefault(id, -99999L) > 180 * 20) {
            LAST_HURT_WARNING.put(id, now);
            say(player, Component.translatable("exiled.iceandfire_fabric.hurt"), 2);
            return;
        }

        // Everything below runs only every 100 ticks, which is every 5 seconds.
        if (level.getServer().getTickCount() % 100 != 0) {
            return;
        }
        // Nothing new while the spacing has not passed or lines are still queued.
        if (now - LAST_REMARK.getOrDefault(id, -99999L) < gap(data) || QUEUE.containsKey(id)) {
            return;
        }

        // An adult wild dragon close by: she warns, once every ten minutes at most.
        if (now - LAST_DRAGON_WARNING.getOrDefault(id, -99999L) > 10 * 60 * 20) {
            // Returns on the first match, so any adult wild dragon within 48 blocks is enough.
            for (EntityDragonBase dragon : level.getEntitiesOfClass(EntityDragonBase.class,
                    player.getBoundingBox().inflate(48), d -> d.isAlive() && !d.isModelDead()
                            && !d.isTame() && d.getDragonStage() >= 3)) {
                LAST_DRAGON_WARNING.put(id, now);
                LAST_REMARK.put(id, now);
                say(player, Component.translatable("exiled.iceandfire_fabric.dragon_near"), 2);
                return;
            }
        }

        // Entering a village or the kingdom warns about what is inside. A
        // running quest needing a village keeps her quiet there.
        if (warnPlaces(player, data, level)) {
            return;
        }

        // Nearby chests not yet pointed out: not when she is set to talk little,
        // and at most once every three minutes.
        if (data.talk > 0 && now - LAST_CHEST_SENSE.getOrDefault(id, -99999L) > 3 * 60 * 20) {
            // Within 10 blocks, nearest first. Up to 64 chests are remembered so that none is
            // pointed out twice.
            for (BlockPos chest : hiddenChests(level, player.blockPosition(), 10)) {
                if (!data.chests.contains(chest.asLong())) {
                    ExiledPixieData.remember(data.chests, chest.asLong(), 64);
                    save(player, data);
                    LAST_CHEST_SENSE.put(id, now);
                    LAST_REMARK.put(id, now);
                    show(player, pixie, List.of(chest), 8 * 20);
                    say(player, Component.translatable("exiled.iceandfire_fabric.sense.chest"), 0);
                    return;
                }
            }
        }

        // First sightings of the special realms, biomes and mobs.
        if (firstSights(player, data, level)) {
            return;
        }

        if (ExiledTalk.trip(player, data, now)) {
            LAST_REMARK.put(id, now);
            return;
        }

        // The idle line rate depends on her talkativeness. An idle line when
        // one is due, unless she has a remark about what she sees.
        boolean due = now >= data.nextComment;
        if (due) {
            data.nextComment = now + idleWait(data, player.getRandom());
            save(player, data);
        }
        if (ExiledTalk.sight(player, data, now, due)) {
            LAST_REMARK.put(id, now);
        } else if (due) {
            idle(player, data);
        }
    }

    /** First near a village, then first near the kingdom, never twice in a place. */
    private static boolean warnPlaces(ServerPlayer player, ExiledPixieData data, ServerLevel level) {
        BlockPos at = player.blockPosition();
        net.minecraft.world.level.levelgen.structure.StructureStart village =
                level.structureManager().getStructureWithPieceAt(at, StructureTags.VILLAGE);
        // Villages and the kingdom share one remembered list of start chunks, capped at 32.
        if (village.isValid() && !data.villages.contains(village.getChunkPos().pack())) {
            ExiledPixieData.remember(data.villages, village.getChunkPos().pack(), 32);
            save(player, data);
            // In a running village quest it is where the goal lies: she says
            // nothing, this once.
            if (data.current() == ExiledQuest.VILLAGE) {
                // Still remembered, so she never brings up this village later either. Returning
                // false lets the other remarks go on.
                return false;
            }
            LAST_REMARK.put(player.getUUID(), level.getGameTime());
            say(player, Component.translatable(
                    "exiled.iceandfire_fabric.village." + player.getRandom().nextInt(3)), 2);
            return true;
        }
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> kingdom =
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.STRUCTURE,
                        IafMod.id("pillager_kingdom"));
        net.minecraft.world.level.levelgen.structure.StructureStart start =
                level.structureManager().getStructureWithPieceAt(at, s -> s.is(kingdom));
        if (start.isValid() && !data.villages.contains(start.getChunkPos().pack())) {
            ExiledPixieData.remember(data.villages, start.getChunkPos().pack(), 32);
            save(player, data);
            LAST_REMARK.put(player.getUUID(), level.getGameTime());
            say(player, Component.translatable("exiled.iceandfire_fabric.kingdom"), 2);
            return true;
        }
        return false;
    }

    private static boolean firstSights(ServerPlayer player, ExiledPixieData data, ServerLevel level) {
        if (level.dimension() == Level.NETHER) {
            return once(player, data, NETHER, "exiled.iceandfire_fabric.first.nether");
        }
        if (level.dimension() == Level.END) {
            return once(player, data, END, "exiled.iceandfire_fabric.first.end");
        }
        Holder<Biome> biome = level.getBiome(player.blockPosition());
        // Night counts only once a minute (1200 ticks) has passed since the meeting.
        if (level.dimension() == Level.OVERWORLD && level.isDarkOutside()
                && level.getGameTime() - data.metAt > 60 * 20
                && once(player, data, NIGHT, "exiled.iceandfire_fabric.first.night")) {
            return true;
        }
        // The checks run in a fixed order, and at most one first sight is said per call.
        if (biome.value().coldEnoughToSnow(player.blockPosition(), level.getSeaLevel())
                && once(player, data, SNOW, "exiled.iceandfire_fabric.first.snow")) {
            return true;
        }
        // Base temperature of 1.9 or more, with badlands left out.
        if (biome.value().getBaseTemperature() >= 1.9f && !biome.is(BiomeTags.IS_BADLANDS)
                && once(player, data, DESERT, "exiled.iceandfire_fabric.first.desert")) {
            return true;
        }
        if ((biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_BEACH))
                && once(player, data, OCEAN, "exiled.iceandfire_fabric.first.ocean")) {
            return true;
        }
        if (biome.is(BiomeTags.IS_JUNGLE) && once(player, data, JUNGLE, "exiled.iceandfire_fabric.first.jungle")) {
            return true;
        }
        // A wild pixie nearby comes before a dragonbone item in hand.
        if (!level.getEntitiesOfClass(EntityPixie.class, player.getBoundingBox().inflate(16),
                p -> !(p instanceof EntityExiledPixie) && !p.isTame()).isEmpty()
                && once(player, data, PIXIE, "exiled.iceandfire_fabric.first.pixie")) {
            return true;
        }
        ItemStack hand = player.getMainHandItem();
        // Any item whose path starts with "dragonbone_", in any namespace.
        return !hand.isEmpty() && BuiltInRegistries.ITEM.getKey(hand.getItem()).getPath().startsWith("dragonbone_")
                && once(player, data, DRAGONBONE, "exiled.iceandfire_fabric.first.dragonbone");
    }

    // Sync

    /**
     * Sends the synced part of the data to the owner, skipping the packet when
     * nothing has changed since the last one, unless the menu is being opened.
     */
    public static void sync(ServerPlayer player, boolean open) {
        ExiledPixieData data = get(player);
        CompoundTag tag = data.toTag();
        // "Told" stays on the server; the quest extras go along so a change in
        // them is sent as well.
        tag.remove("Told");
        tag.put("Extra", ExiledQuests.extra(player, data));
        CompoundTag last = SENT.get(player.getUUID());
        // Opening the menu always sends, even when nothing changed, since the client needs the
        // packet to open the screen.
        if (!open && tag.equals(last)) {
            return;
        }
        SENT.put(player.getUUID(), tag);
        IafNetwork.sendToPlayer(new MessageExiledSync(tag, open), player);
    }

    // Lifecycle

    /** Completes everything for the player in one go. */
    public static void completeAll(ServerPlayer player) {
        ExiledPixieData data = get(player);
        if (!data.met()) {
            data.variant = ExiledVariants.next(player.level().getRandom());
            data.home = player.blockPosition();
            data.metAt = player.level().getGameTime();
        }
        if (data.stage != 2) {
            data.stage = 2;
            // Her first idle line comes 6000 ticks after this.
            data.nextComment = player.level().getGameTime() + 300 * 20;
            EntityExiledPixie pixie = living(player);
            if (pixie != null) {
                pixie.setAngry(false);
            }
        }
        // Saved before presence(), which then brings her out next to the player.
        data.out = true;
        ExiledQuests.completeAll(player, data);
        save(player, data);
        presence(player, data);
        sync(player, false);
    }

    /** A full reset: the fairy has to be met again from scratch. */
    public static void reset(ServerPlayer player) {
        EntityExiledPixie pixie = living(player);
        if (pixie != null) {
            pixie.discard();
        }
        OUT.remove(player.getUUID());
        QUEUE.remove(player.getUUID());
        ExiledQuests.forget(player.getUUID());
        ExiledTalk.forget(player.getUUID());
        DuelTalk.forget(player.getUUID());
        // Bonuses are removed using the old data before it is replaced with a fresh record.
        gifts(player, get(player), false);
        player.setAttached(DATA, new ExiledPixieData());
        sync(player, false);
    }

    /**
     * A burst of particles at her position, slightly raised.
     */
    static void sparkle(ServerLevel level, Entity pixie, int count) {
        level.sendParticles(ParticleTypes.END_ROD, pixie.getX(), pixie.getY() + 0.3, pixie.getZ(),
                count, 0.3, 0.3, 0.3, 0.03);
    }
}
