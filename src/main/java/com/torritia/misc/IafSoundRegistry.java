/*
 * Holds one static sound event per field, each null until init assigns it the value register
 * returns. register makes the id with IafMod.id, creates a variable-range event for it, adds it to
 * the built-in sound registry and hands back the registered event, so each field holds the same
 * object the registry holds.
 */
package com.torritia.misc;

import com.torritia.IafMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * The mod's sound events, registered as {@code <modid>:<lower_snake of the field>}. {@link #init()}
 * must run before {@code CryonaVoice.Line} loads, as its constants hold these events.
 */
public final class IafSoundRegistry {

    /**
     * The fields are not final because init sets them, not class loading; reading one before init
     * gives null.
     */
    public static SoundEvent BLACK_FROST_BREATH;
    public static SoundEvent BLACK_FROST_GREAT_BREATH;

    /**
     * Within this group, CAST1 to CAST3 and SOB1 and SOB2 are separate events, one id each.
     */
    public static SoundEvent CRYONA_ENTRY;
    public static SoundEvent CRYONA_WAKE;
    public static SoundEvent CRYONA_CAST1;
    public static SoundEvent CRYONA_CAST2;
    public static SoundEvent CRYONA_CAST3;
    public static SoundEvent CRYONA_ZERO;
    public static SoundEvent CRYONA_LAMENT;
    public static SoundEvent CRYONA_VENGEANCE;
    public static SoundEvent CRYONA_FALTER;
    public static SoundEvent CRYONA_DEATH;
    public static SoundEvent CRYONA_LOST;
    public static SoundEvent CRYONA_TAUNT;
    public static SoundEvent CRYONA_SOB1;
    public static SoundEvent CRYONA_SOB2;
    public static SoundEvent CRYONA_ANGER;
    public static SoundEvent CRYONA_FURY;

    public static SoundEvent MEMORY_WRITING;
    public static SoundEvent MUSIC_CRYONA_DUEL;
    public static SoundEvent MUSIC_FAIRY_MEMORIES;

    public static SoundEvent PIXIE_HURT;
    public static SoundEvent PIXIE_IDLE;
    public static SoundEvent PIXIE_TAUNT;

    private IafSoundRegistry() {
    }

    /**
     * Each line pairs a field with the lower-case form of its name, e.g. CRYONA_CAST2 gets
     * register("cryona_cast2"); a new sound needs both a field and a line here.
     */
    public static void init() {
        BLACK_FROST_BREATH = register("black_frost_breath");
        BLACK_FROST_GREAT_BREATH = register("black_frost_great_breath");

        CRYONA_ENTRY = register("cryona_entry");
        CRYONA_WAKE = register("cryona_wake");
        CRYONA_CAST1 = register("cryona_cast1");
        CRYONA_CAST2 = register("cryona_cast2");
        CRYONA_CAST3 = register("cryona_cast3");
        CRYONA_ZERO = register("cryona_zero");
        CRYONA_LAMENT = register("cryona_lament");
        CRYONA_VENGEANCE = register("cryona_vengeance");
        CRYONA_FALTER = register("cryona_falter");
        CRYONA_DEATH = register("cryona_death");
        CRYONA_LOST = register("cryona_lost");
        CRYONA_TAUNT = register("cryona_taunt");
        CRYONA_SOB1 = register("cryona_sob1");
        CRYONA_SOB2 = register("cryona_sob2");
        CRYONA_ANGER = register("cryona_anger");
        CRYONA_FURY = register("cryona_fury");

        MEMORY_WRITING = register("memory_writing");
        MUSIC_CRYONA_DUEL = register("music_cryona_duel");
        MUSIC_FAIRY_MEMORIES = register("music_fairy_memories");

        PIXIE_HURT = register("pixie_hurt");
        PIXIE_IDLE = register("pixie_idle");
        PIXIE_TAUNT = register("pixie_taunt");
    }

    private static SoundEvent register(String name) {
        Identifier id = IafMod.id(name);
        // createVariableRangeEvent gives no fixed range: how far the sound carries follows the
        // volume it is played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
