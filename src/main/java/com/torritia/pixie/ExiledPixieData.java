/*
 * Mutable per-player state for an exiled pixie: relationship stage, friendship level and
 * experience, quest choice and navigation points, masks of finished and skipped quests, timers,
 * talk settings, remembered places, gifts and a saved vision viewpoint. Callers read and write the
 * public fields directly, and a few helpers derive values from them, such as the current goal
 * point or the experience still needed. toTag writes the persisted fields to NBT along with a
 * format version. fromTag rebuilds an instance from that tag, clamping some ranges, defaulting
 * missing keys and adjusting data from older versions. relook is transient and is never written.
 */
package com.torritia.pixie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class ExiledPixieData {
    /** No pixie. */
    public static final int NONE = 0;
    /** Crossed. */
    public static final int ANGRY = 1;
    /** Forgiven. */
    public static final int FRIEND = 2;

    public static final int GIFT_ICE = 1;

    /**
     * Experience thresholds for levels 1 to 4, read by toNext as LEVEL_XP[level - 1].
     */
    public static final int[] LEVEL_XP = {150, 450, 900, 1500};

    /**
     * Holds NONE, ANGRY or FRIEND; fromTag clamps loaded values into that range.
     */
    public int stage = NONE;
    /** Appearance variant, -1 if none is chosen. */
    public int variant = -1;
    public boolean out = true;
    public int level = 1;
    /** Friendship experience. */
    public int xp;
    /** Index of the current quest, -1 for none. */
    public int quest = -1;
    /** Index of the offered quest, -1 for none. */
    public int offered = -1;
    public int progress;
    public BlockPos target;
    /** Dimension of the target. */
    public String targetLevel = "";
    /** Intermediate point to reach before the target. */
    public BlockPos via;
    /** Not persisted. */
    public transient boolean relook;
    /** Where the trail goes next; takes precedence over via and target. */
    public BlockPos checkpoint;

    /**
     * Masks tested against each quest's bit() by isDone and isSkipped.
     */
    public long done;
    public long skipped;
    public long nextOffer;
    public long nextComment;
    public long abilityReady;

    /** Talkativeness: 2 chatty, 1 normal, 0 quiet. */
    public int talk = 1;
    public boolean guide = true;

    public long said;

    public final List<Integer> recent = new ArrayList<>();

    /** Per-kind time of the last line. */
    public final Map<String, Long> told = new HashMap<>();

    /** Villages met (newest last). */
    public final List<Long> villages = new ArrayList<>();

    /** Chests visited (newest last). */
    public final List<Long> chests = new ArrayList<>();

    public BlockPos home;

    public long metAt;

    /** Bit flags of gifts received. */
    public int gifts;

    public Vec3 visionFrom;
    public String visionLevel = "";
    public float visionYaw;

    /**
     * True if any bit of the given mask is set; for example, gifts 3 with GIFT_ICE 1 gives true.
     */
    public boolean hasGift(int gift) {
        return (gifts & gift) != 0;
    }

    public boolean met() {
        return stage != NONE;
    }

    /** The checkpoint when one is set, else the via point, else the target. */
    public BlockPos goal() {
        return checkpoint != null ? checkpoint : via != null ? via : target;
    }

    public boolean isDone(ExiledQuest quest) {
        return (done & quest.bit()) != 0;
    }

    public boolean isSkipped(ExiledQuest quest) {
        return (skipped & quest.bit()) != 0;
    }

    /** Either done or skipped. */
    public boolean isOver(ExiledQuest quest) {
        return isDone(quest) || isSkipped(quest);
    }

    public ExiledQuest current() {
        // Any index outside the enum's range, including -1 or a stale saved value, yields null
        // rather than an exception.
        return quest >= 0 && quest < ExiledQuest.values().length ? ExiledQuest.values()[quest] : null;
    }

    public ExiledQuest offer() {
        return offered >= 0 && offered < ExiledQuest.values().length ? ExiledQuest.values()[offered] : null;
    }

    public int toNext() {
        // Level 5 and above needs nothing more. Otherwise, for example, level 2 with 300 xp gives
        // 450 - 300 = 150, floored at 0. Requires level to be at least 1, which fromTag ensures.
        return level >= 5 ? 0 : Math.max(0, LEVEL_XP[level - 1] - xp);
    }

    public float share() {
        // Level is clamped to 1..5, so the result runs from 0.1 to 0.5; for example, level 3 gives
        // about 0.3f.
        return 0.1f * Math.max(1, Math.min(5, level));
    }

    /**
     * Moves value to the newest end, dropping any earlier copy, then trims from the front until
     * size is at most max. Boxing makes this remove(Object), so it removes by value and not by
     * index. For example, [1,2,3] with 2 and max 3 becomes [1,3,2], and then adding 4 gives
     * [3,2,4].
     */
    static void remember(List<Long> list, long value, int max) {
        list.remove(value);
        list.add(value);
        while (list.size() > max) list.remove(0);
    }

    // ----- persistence ---------------------------------------------------------------

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        // Version 3 tells fromTag which upgrades to skip; a tag without it counts as version 1.
        tag.putInt("Version", 3);
        tag.putInt("Stage", stage);
        tag.putInt("Variant", variant);
        tag.putBoolean("Out", out);
        tag.putInt("Level", level);
        tag.putInt("Xp", xp);
        tag.putInt("Quest", quest);
        tag.putInt("Offered", offered);
        tag.putInt("Progress", progress);
        // Optional positions are written only when set, so a missing key reads back as null.
        // TargetLevel is saved only together with a target.
        if (target != null) {
            tag.putLong("Target", target.asLong());
            tag.putString("TargetLevel", targetLevel);
        }
        if (via != null) tag.putLong("Via", via.asLong());
        if (checkpoint != null) tag.putLong("Checkpoint", checkpoint.asLong());
        tag.putLong("Done", done);
        tag.putLong("Skipped", skipped);
        tag.putLong("NextOffer", nextOffer);
        tag.putLong("NextComment", nextComment);
        tag.putLong("AbilityReady", abilityReady);
        tag.putInt("Talk", talk);
        tag.putBoolean("Guide", guide);
        tag.putLong("Said", said);
        tag.putIntArray("Recent", recent.stream().mapToInt(Integer::intValue).toArray());
        // Told is left out when empty, and fromTag then leaves the map empty.
        if (!told.isEmpty()) {
            CompoundTag lines = new CompoundTag();
            told.forEach(lines::putLong);
            tag.put("Told", lines);
        }
        tag.putLongArray("Villages", villages.stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("Chests", chests.stream().mapToLong(Long::longValue).toArray());
        if (home != null) tag.putLong("Home", home.asLong());
        tag.putLong("MetAt", metAt);
        tag.putInt("Gifts", gifts);
        // fromTag uses the presence of VisionX to decide whether to restore the whole viewpoint.
        if (visionFrom != null) {
            tag.putDouble("VisionX", visionFrom.x);
            tag.putDouble("VisionY", visionFrom.y);
            tag.putDouble("VisionZ", visionFrom.z);
            tag.putString("VisionLevel", visionLevel);
            tag.putFloat("VisionYaw", visionYaw);
        }
        return tag;
    }

    public static ExiledPixieData fromTag(CompoundTag tag) {
        ExiledPixieData data = new ExiledPixieData();
        // Stage, level and talk are clamped on load, which keeps toNext's array index and share in
        // range.
        data.stage = Math.max(NONE, Math.min(FRIEND, tag.getIntOr("Stage", NONE)));
        data.variant = tag.getIntOr("Variant", -1);
        data.out = tag.getBooleanOr("Out", true);
        data.level = Math.max(1, Math.min(5, tag.getIntOr("Level", 1)));
        data.xp = tag.getIntOr("Xp", 0);
        data.quest = tag.getIntOr("Quest", -1);
        data.offered = tag.getIntOr("Offered", -1);
        data.progress = tag.getIntOr("Progress", 0);
        // getLong returns an Optional here, so a missing key maps to null.
        data.target = tag.getLong("Target").map(BlockPos::of).orElse(null);
        data.targetLevel = tag.getStringOr("TargetLevel", "");
        data.via = tag.getLong("Via").map(BlockPos::of).orElse(null);
        data.checkpoint = tag.getLong("Checkpoint").map(BlockPos::of).orElse(null);
        data.done = tag.getLongOr("Done", 0);
        data.skipped = tag.getLongOr("Skipped", 0);
        data.nextOffer = tag.getLongOr("NextOffer", 0);
        data.nextComment = tag.getLongOr("NextComment", 0);
        data.abilityReady = tag.getLongOr("AbilityReady", 0);
        data.talk = Math.max(0, Math.min(2, tag.getIntOr("Talk", 1)));
        data.guide = tag.getBooleanOr("Guide", true);
        data.said = tag.getLongOr("Said", 0);
        for (int r : tag.getIntArray("Recent").orElse(new int[0])) data.recent.add(r);
        tag.getCompound("Told").ifPresent(lines -> {
            for (String kind : lines.keySet()) data.told.put(kind, lines.getLongOr(kind, 0L));
        });
        for (long v : tag.getLongArray("Villages").orElse(new long[0])) data.villages.add(v);
        for (long c : tag.getLongArray("Chests").orElse(new long[0])) data.chests.add(c);
        data.home = tag.getLong("Home").map(BlockPos::of).orElse(null);
        data.metAt = tag.getLongOr("MetAt", 0);
        data.gifts = tag.getIntOr("Gifts", 0);
        if (tag.contains("VisionX")) {
            data.visionFrom = new Vec3(
                    tag.getDoubleOr("VisionX", 0), tag.getDoubleOr("VisionY", 0), tag.getDoubleOr("VisionZ", 0));
            data.visionLevel = tag.getStringOr("VisionLevel", "");
            data.visionYaw = tag.getFloatOr("VisionYaw", 0F);
        }
        // These upgrades run after every field is read, so they override loaded values. Pre-2 data
        // on the cake quest loses its target, checkpoint and progress, and pre-3 data on the
        // friends quest sets the transient relook flag.
        int version = tag.getIntOr("Version", 1);
        if (version < 2 && data.quest == ExiledQuest.CAKE.ordinal()) {
            data.target = null;
            data.checkpoint = null;
            data.progress = 0;
        }
        if (version < 3 && data.quest == ExiledQuest.FRIENDS.ordinal()) data.relook = true;
        return data;
    }
}
