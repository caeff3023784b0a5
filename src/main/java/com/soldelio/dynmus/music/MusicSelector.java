/*
 * Replaces the music the game is about to queue with a song from SongRegistry that fits the
 * current context. onSelectMusic reads a ContextSnapshot and the per-dimension rules. It then
 * classifies the offered track, which decides whether entries must name the current dimension, and
 * it may resolve a fallback dimension whose songs can be borrowed. Only the matching entries with
 * the highest specificity are kept; a song from that pool that is already playing is kept, and
 * otherwise pickWeighted draws one. The chosen song is wrapped in a cached SoundEvent with the
 * configured delay. Static state holds the random source, the SoundEvent cache and the last values
 * written to the debug log.
 */
package com.soldelio.dynmus.music;

import com.soldelio.dynmus.DynamicMusicReneoforged;
import com.soldelio.dynmus.compat.BattleMusicCompat;
import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.context.ContextEngine;
import com.soldelio.dynmus.context.ContextSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.client.event.SelectMusicEvent;

/**
 * Intercepts vanilla music selection and substitutes a context-matched track.
 *
 * <p>Track classes decide how a song interacts with the vanilla system:
 * <ul>
 *   <li><b>mod-supplied</b> (non-minecraft namespace) - only entries declaring the current dimension replace it.</li>
 *   <li><b>vanilla-specific</b> - dimension-locked vanilla tracks: only entries declaring the current dimension
 *       replace them.</li>
 *   <li><b>generic</b> - any matching entry may replace it; in dimensions not named by any entry, songs of a
 *       fallback dimension may be borrowed. A dimension with overrideDimensionMusic always counts as generic.</li>
 * </ul>
 *
 * <p>Among matching entries only the most specific ones form the pool; one song is picked by weight from it.
 */
public final class MusicSelector {

    private static final Random RANDOM = new Random();
    /**
     * Maps each resolved sound location to one SoundEvent, so repeated selections of the same song
     * reuse one object instead of creating a new one for every event.
     */
    private static final Map<ResourceLocation, SoundEvent> SOUND_CACHE = new HashMap<>();
    /** Last context signature logged in debug mode - only changes are logged. */
    private static String lastLoggedSignature = null;
    /**
     * Location of the music that debugLog last saw playing; a new "now playing" line is written
     * only when this changes to a different non-null location.
     */
    private static ResourceLocation lastLoggedPlaying = null;

    private MusicSelector() {
    }

    /**
     * MOD_SUPPLIED and VANILLA_SPECIFIC both limit the pool to entries whose dimension equals the
     * current one exactly; only GENERIC admits "any" entries and fallback borrowing.
     */
    private enum TrackClass {MOD_SUPPLIED, VANILLA_SPECIFIC, GENERIC}

    /**
     * Generic vanilla tracks - replaceable by any matching entry. Other vanilla tracks count as
     * vanilla-specific.
     */
    private static final Set<String> GENERIC_VANILLA_TRACKS =
            Set.of("music.game", "music.creative", "music.under_water");

    /**
     * Built-in dimensions never borrow fallback songs, even when no entry names them.
     */
    private static final Set<String> VANILLA_DIMENSIONS = Set.of(
            "minecraft:overworld", "minecraft:the_nether", "minecraft:the_end");

    /**
     * Returns the dimension id whose entries may stand in, or null for no borrowing. Example: with
     * no rules in an ultra-warm world the result is "minecraft:the_nether"; a plain dimension
     * takes settings.defaultDimensionFallback, and a blank or "none" result becomes null.
     */
    private static String resolveFallback(DynmusConfig.DimensionRules rules, Minecraft mc) {
        // explicit per-dimension setting wins; otherwise Nether effects or ultra_warm worlds go to the Nether pool
        // and End effects to the End pool - then the configurable default.
        String fallback = rules != null ? rules.fallback : "";
        if (fallback == null || fallback.isBlank()) {
            DimensionType type = mc.level.dimensionType();
            ResourceLocation effects = type.effectsLocation();
            if (BuiltinDimensionTypes.NETHER_EFFECTS.equals(effects) || type.ultraWarm()) {
                fallback = "minecraft:the_nether";
            } else if (BuiltinDimensionTypes.END_EFFECTS.equals(effects)) {
                fallback = "minecraft:the_end";
            } else {
                fallback = DynmusConfig.get().settings.defaultDimensionFallback;
            }
        }
        if (fallback == null || fallback.isBlank() || fallback.equalsIgnoreCase("none")) {
            return null;
        }
        return fallback;
    }

    /**
     * Runs for each music selection. Every early return leaves the event's music as vanilla
     * offered it, except the battle-music case, which clears it.
     */
    public static void onSelectMusic(SelectMusicEvent event) {
        if (!DynmusConfig.get().settings.enabled) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level and player there is no context to read; resolveFallback also
        // needs mc.level later.
        if (mc.level == null || mc.player == null) {
            return;
        }
        if (BattleMusicCompat.isBattleMusicActive()) {
            // Setting null queues no ambient track while the battle music integration is playing.
            event.setMusic(null);
            return;
        }

        Music original = event.getMusic();
        if (original == null) {
            return;
        }
        ResourceLocation originalSound = original.getEvent().value().getLocation();

        ContextSnapshot snapshot = ContextEngine.snapshot();
        if (snapshot == null) {
            return;
        }

        String dimensionId = snapshot.dimension().toString();
        DynmusConfig.DimensionRules rules = DynmusConfig.get().dimensions.get(dimensionId);
        // A dimension whose rules are disabled keeps vanilla music; a dimension with no rules at
        // all is still handled.
        if (rules != null && !rules.enabled) {
            return;
        }

        // Track class decides dimension locking: see class doc.
        final TrackClass trackClass;
        // Example: a modded dimension with overrideDimensionMusic treats even its own mod track as
        // GENERIC, so "any" entries may replace it.
        if (rules != null && rules.overrideDimensionMusic) {
            trackClass = TrackClass.GENERIC;
        } else if (!originalSound.getNamespace().equals("minecraft")) {
            trackClass = TrackClass.MOD_SUPPLIED;
        } else if (GENERIC_VANILLA_TRACKS.contains(originalSound.getPath())) {
            trackClass = TrackClass.GENERIC;
        } else {
            trackClass = TrackClass.VANILLA_SPECIFIC;
        }

        // credits and the ender dragon fight keep vanilla's track.
        if (original == Musics.CREDITS || original == Musics.END_BOSS) {
            return;
        }
        // underwater music is only replaced while actually submerged.
        if (original == Musics.UNDER_WATER && !snapshot.submerged()) {
            return;
        }

        // Counts as creative when vanilla offered the creative track, or when the player can both
        // build instantly and fly; this flag feeds the gamemode context.
        boolean creative = original == Musics.CREATIVE
                || (mc.player.getAbilities().instabuild && mc.player.mayFly());

        // Fallback alias: generic tracks in a non-vanilla dimension that no entry names may borrow another
        // dimension's songs.
        String aliasDimension = null;
        if (trackClass == TrackClass.GENERIC) {
            // Borrowing applies only to a non-built-in dimension that no loaded entry names
            // explicitly; explicitDimensions is filled by SongRegistry.load.
            boolean fallbackCapable = !VANILLA_DIMENSIONS.contains(dimensionId)
                    && !SongRegistry.explicitDimensions().contains(dimensionId);
            aliasDimension = fallbackCapable ? resolveFallback(rules, mc) : null;
        }

        List<SongEntry> pool = new ArrayList<>();
        // Starts below the lowest possible specificity of 0, so the first match always opens the
        // pool.
        int bestSpecificity = -1;
        for (SongEntry entry : SongRegistry.entries()) {
            if (trackClass != TrackClass.GENERIC) {
                // This is exact string equality, so entries whose dimension is "any" or null are
                // left out for non-generic tracks.
                if (!dimensionId.equals(entry.contexts.dimension)) {
                    continue;
                }
            }
            if (!entry.matches(snapshot, creative, aliasDimension)) {
                continue;
            }
            int specificity = entry.specificity();
            // A strictly higher score discards everything gathered so far, and ties join. Example:
            // entries scoring 1, 2 and 2 leave a pool of the two that score 2.
            if (specificity > bestSpecificity) {
                bestSpecificity = specificity;
                pool.clear();
                pool.add(entry);
            } else if (specificity == bestSpecificity) {
                pool.add(entry);
            }
        }

        // Logged before the empty check, so contexts with no matching entry also appear in debug
        // output.
        debugLog(snapshot, event.getPlayingMusic(), pool.size(), trackClass, aliasDimension);

        if (pool.isEmpty()) {
            // With no match, vanilla's track stays in place.
            return;
        }
        DynmusConfig.TrackDelay delay = DynmusConfig.get().settings.trackDelay;

        // keep the song already playing in this context - no restart
        ResourceLocation selected = null;
        SoundInstance playing = event.getPlayingMusic();
        // A context change that still allows the current song reselects it by comparing the
        // playing instance's location with each entry's resolved sound.
        if (playing != null) {
            for (SongEntry entry : pool) {
                if (entry.resolvedSound.equals(playing.getLocation())) {
                    selected = entry.resolvedSound;
                    break;
                }
            }
        }
        if (selected == null) {
            selected = pickWeighted(pool).resolvedSound;
        }

        // The replace flag comes from replaceOnContextChange, and the min and max ticks bound the
        // pause before the next track.
        event.setMusic(new Music(
                Holder.direct(soundEvent(selected)),
                delay.minTicks,
                delay.maxTicks,
                delay.replaceOnContextChange
        ));
    }

    /**
     * Draws one entry with probability weight divided by total. Weights are at least 1 after
     * SongRegistry.resolve and the pool is non-empty, so total is positive. Example: weights 3 and
     * 1 give a total of 4; rolls 0 to 2 land on the first entry because roll minus 3 is below 0,
     * while roll 3 leaves 0 and reaches the second.
     */
    private static SongEntry pickWeighted(List<SongEntry> pool) {
        int total = 0;
        for (SongEntry entry : pool) {
            total += entry.weight;
        }
        int roll = RANDOM.nextInt(total);
        for (SongEntry entry : pool) {
            roll -= entry.weight;
            if (roll < 0) {
                return entry;
            }
        }
        // Not reached while the weights sum to total; it gives the method a return on every path.
        return pool.getLast();
    }

    /** Cached SoundEvent with variable range for a sound location. */
    private static SoundEvent soundEvent(ResourceLocation location) {
        return SOUND_CACHE.computeIfAbsent(location, SoundEvent::createVariableRangeEvent);
    }

    private static void debugLog(ContextSnapshot snapshot, SoundInstance playing, int poolSize,
                                 TrackClass trackClass, String aliasDimension) {
        if (!DynmusConfig.get().settings.debugLog) {
            return;
        }
        // The signature joins the snapshot with the pool size, track class and any borrowed
        // dimension, so a change in any of them logs a new line.
        String signature = snapshot.signature() + "|pool=" + poolSize + "|" + trackClass
                + (aliasDimension != null ? "|borrowing=" + aliasDimension : "");
        if (!signature.equals(lastLoggedSignature)) {
            lastLoggedSignature = signature;
            DynamicMusicReneoforged.LOGGER.info("[debug] context {}", signature);
        }
        ResourceLocation playingNow = playing != null ? playing.getLocation() : null;
        if (playingNow != null && !playingNow.equals(lastLoggedPlaying)) {
            DynamicMusicReneoforged.LOGGER.info("[debug] now playing {}", playingNow);
        }
        // Updated even to null, so the same song is logged again after a gap in playback.
        lastLoggedPlaying = playingNow;
    }
}
