/*
 * Holds one configured song: its sound string, context pattern and weight, filled in by Gson and
 * then normalized by SongRegistry.resolve, which also sets resolvedSound. specificity counts how
 * many context fields are set, and matches tests each set field against a ContextSnapshot.
 * MusicSelector uses both to build its pool of candidates.
 */
package com.soldelio.dynmus.music;

import com.soldelio.dynmus.context.ContextSnapshot;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * One song entry from music.json. Context fields take "any" (or null) to leave a field open.
 * Weight biases the shuffle: weight 3 plays three times as often as weight 1.
 */
public class SongEntry {

    public String sound;
    public Contexts contexts = new Contexts();
    public int weight = 1;

    /**
     * Transient, so Gson neither reads nor writes it. It stays null until resolve succeeds, and
     * MusicSelector compares and plays this value rather than sound.
     */
    public transient ResourceLocation resolvedSound;

    public static class Contexts {

        public String dimension = "any";
        public String cave = "any";
        public String time = "any";
        public String weather = "any";
        public String temperature = "any";
        /**
         * Null leaves this field open; true or false must equal the snapshot's submerged flag.
         */
        public Boolean submerged = null;
        /** "creative" matches creative play, any other value non-creative; "any"/null matches both. */
        public String gamemode = "any";
    }

    /**
     * Null, empty and "any" in any letter case all mean the field is open.
     */
    private static boolean isAny(String value) {
        return value == null || value.isEmpty() || value.equalsIgnoreCase("any");
    }

    /** How many context fields are set: more specific patterns beat more generic ones when picking a pool. */
    public int specificity() {
        // Example: dimension "minecraft:overworld" and time "night" with everything else open
        // scores 2. Unrecognized values still count here, even where matches treats them as open.
        int n = 0;
        if (!isAny(contexts.dimension)) n++;
        if (!isAny(contexts.cave)) n++;
        if (!isAny(contexts.time)) n++;
        if (!isAny(contexts.weather)) n++;
        if (!isAny(contexts.temperature)) n++;
        if (contexts.submerged != null) n++;
        if (!isAny(contexts.gamemode)) n++;
        return n;
    }

    /** Whether this pattern names a dimension explicitly. */
    public boolean hasExplicitDimension() {
        return !isAny(contexts.dimension);
    }

    /**
     * @param aliasDimension resolved fallback pool, or null when aliasing does not apply.
     *                       When set, entries declaring exactly this dimension are accepted regardless of the
     *                       player's real dimension; entries with dimension "any" always pass the dimension check.
     */
    public boolean matches(ContextSnapshot snapshot, boolean creative, String aliasDimension) {
        Contexts c = contexts;
        // The dimension passes when it is open, equal to the real dimension id, or equal to
        // aliasDimension; with a null alias the last test is always false.
        if (!isAny(c.dimension) && !c.dimension.equals(snapshot.dimension().toString())
                && !c.dimension.equals(aliasDimension)) {
            return false;
        }
        if (!isAny(c.cave)) {
            // Values other than the listed ones fall to default and match any cave state.
            boolean result = switch (c.cave.toLowerCase(Locale.ROOT)) {
                case "none" -> !snapshot.inCave();
                case "cave" -> snapshot.inCave();
                case "shallow" -> snapshot.caveTier() == ContextSnapshot.CaveTier.SHALLOW;
                case "mid" -> snapshot.caveTier() == ContextSnapshot.CaveTier.MID;
                case "deep" -> snapshot.caveTier() == ContextSnapshot.CaveTier.DEEP;
                default -> true;
            };
            if (!result) return false;
        }
        if (!isAny(c.time)) {
            boolean night = snapshot.time() == ContextSnapshot.TimeOfDay.NIGHT;
            // Only "night" is told apart: any other set value, such as "day", matches whenever the
            // snapshot is not NIGHT.
            if (c.time.equalsIgnoreCase("night") != night) return false;
        }
        if (!isAny(c.weather)) {
            boolean result = switch (c.weather.toLowerCase(Locale.ROOT)) {
                case "clear" -> snapshot.weather() == ContextSnapshot.Weather.CLEAR;
                case "rain" -> snapshot.weather() == ContextSnapshot.Weather.RAIN;
                case "thunder" -> snapshot.weather() == ContextSnapshot.Weather.THUNDER;
                default -> true;
            };
            if (!result) return false;
        }
        if (!isAny(c.temperature)) {
            boolean result = switch (c.temperature.toLowerCase(Locale.ROOT)) {
                case "cold" -> snapshot.temperature() == ContextSnapshot.Temperature.COLD;
                case "hot" -> snapshot.temperature() == ContextSnapshot.Temperature.HOT;
                case "temperate" -> snapshot.temperature() == ContextSnapshot.Temperature.TEMPERATE;
                default -> true;
            };
            if (!result) return false;
        }
        if (c.submerged != null && c.submerged != snapshot.submerged()) {
            return false;
        }
        // Only "creative" is tested: any other set value, such as "survival", matches exactly when
        // creative is false.
        if (!isAny(c.gamemode) && c.gamemode.equalsIgnoreCase("creative") != creative) {
            return false;
        }
        return true;
    }
}
