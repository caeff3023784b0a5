/*
 * Holds the mod's settings, song entries and per-dimension rules as one Gson-mapped object tree
 * kept in a static singleton. load() creates config/dynmus and its songs folder, writes a README
 * once, then either writes defaults or reads music.json and writes it back. get() returns whatever
 * instance the last load produced. load replaces the instance instead of mutating it, so a
 * reference kept from before a load goes stale.
 */
package com.soldelio.dynmus.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.soldelio.dynmus.DynamicMusicReneoforged;
import com.soldelio.dynmus.music.SongEntry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public class DynmusConfig {
    /**
     * Pretty printing keeps the file hand-editable. Without HTML escaping disabled, Gson would
     * write characters such as '<' or '=' in strings as unicode escapes.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Field names are the JSON keys. Gson builds objects through their no-arg constructors, so
     * keys absent from the file keep these initial values, while a key explicitly set to null
     * overwrites them.
     */
    public Settings settings = new Settings();
    public List<SongEntry> songs = new ArrayList<>();
    public Map<String, DimensionRules> dimensions = new LinkedHashMap<>();

    public static class Settings {
        /** Master switch. */
        public boolean enabled = true;
        /** Extra debug logging. */
        public boolean debugLog = false;
        /** Whether the songs packaged with the mod are used. */
        public boolean builtinSongs = true;
        /**
         * Borrow pool for modded dimensions that supply no music and have no explicit rule:
         * the dimension id whose pool is used (cave depth, time, weather etc. still apply there).
         */
        public String defaultDimensionFallback = "minecraft:overworld";
        /**
         * Each nested section is created up front so a fresh instance serializes with every
         * section present.
         */
        public DynamicPitch dynamicPitch = new DynamicPitch();
        public CaveDetection caveDetection = new CaveDetection();
        public MineshaftDetection mineshaftDetection = new MineshaftDetection();
        public CaveTiers caveTiers = new CaveTiers();
        public Submersion submersion = new Submersion();
        /** Pacing of the tracks. */
        public TrackDelay trackDelay = new TrackDelay();
    }

    /**
     * At 20 ticks per second the defaults are a 10-minute (12000) to 20-minute (24000) gap, 24000
     * ticks being one full game day.
     */
    public static class TrackDelay {
        /** Shortest gap between tracks, in ticks. */
        public int minTicks = 12000;
        /** Longest gap between tracks, in ticks. */
        public int maxTicks = 24000;
        /** Replace the playing track as soon as the context shifts to different rules. */
        public boolean replaceOnContextChange = false;
    }

    /**
     * Anchor values wrap at 24000. For example, 42000 gives 18000, while Java's remainder keeps
     * the sign, so -6000 stays -6000, and the result lies in -23999..23999.
     */
    public static class DynamicPitch {
        public boolean activated = true;
        /** Day time (ticks) used as the pitch anchor. */
        public int anchor = 18000;
        public boolean faster = false;
        /** While the listener is in this dimension, fixedPitch is used instead. */
        public String fixedPitchDimension = "deeperdarker:otherside";
        public double fixedPitch = 0.75;

        /** Anchor reduced modulo the day length; defends against hand-edited music.json values. */
        public int getAnchor() { return anchor % 24000; }
    }

    /**
     * Tuning values read elsewhere. Only their defaults live here, and load applies no range
     * check, so hand-edited numbers reach callers unchanged.
     */
    public static class CaveDetection {
        public int searchRange = 6;
        public double stonePercent = 0.6;
    }

    /**
     * Like CaveDetection, holds defaults only, with no validation on load.
     */
    public static class MineshaftDetection {
        public int searchRange = 2;
        public double percent = 0.05;
    }

    /**
     * With the defaults, a height of 0 lies between -16 and 16 and falls in the mid tier. Which
     * side of each boundary is inclusive is decided by the reader of these values.
     */
    public static class CaveTiers {
        /** Y boundary between "shallow" and "mid" caves. */
        public int shallowAboveY = 16;
        /** Y boundary between "mid" and "deep" caves. */
        public int deepBelowY = -16;
    }

    /**
     * At 20 ticks per second, submerging takes 10 seconds by default and surfacing 5 seconds.
     */
    public static class Submersion {
        /** Ticks needed before the player counts as submerged. */
        public int ticksToSubmerge = 200;
        /** Ticks needed before the player counts as surfaced again. */
        public int ticksToSurface = 100;
    }

    /** Per-dimension rules. Any field left at its default keeps the auto behaviour. */
    public static class DimensionRules {
        /** false = dynmus never touches this dimension at all. */
        public boolean enabled = true;
        /** Borrow-pool override: "" = auto (nether-like dims borrow the Nether pool, end-like the End pool,
            everything else settings.defaultDimensionFallback), "none" = never borrow, or a dimension id. */
        public String fallback = "";
        /** true = dynmus songs may replace music this dimension supplies itself (other mods' tracks or
            vanilla's biome-specific music). */
        public boolean overrideDimensionMusic = false;
    }

    /**
     * Starts as defaults, so get() never returns null, even before load runs. Every path through
     * load also assigns a non-null instance.
     */
    private static DynmusConfig instance = new DynmusConfig();

    public static DynmusConfig get() {
        return instance;
    }

    /**
     * Paths are recomputed on every call from the loader's config directory, so config/dynmus is
     * the root for both the JSON file and the songs folder.
     */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve("dynmus");
    }

    public static Path configFile() {
        return configDir().resolve("music.json");
    }

    public static Path songsDir() {
        return configDir().resolve("songs");
    }

    /**
     * Call once at startup, before anything reads get(). An IOException at any step leaves the
     * defaults in place and skips saving.
     */
    public static void load() {
        try {
            // Creating songs also creates config/dynmus above it; this is a no-op when both
            // already exist.
            Files.createDirectories(songsDir());
            Path readme = songsDir().resolve("README.txt");
            // Written only when missing, so a user's edits to the README survive restarts.
            if (!Files.exists(readme)) {
                Files.writeString(readme, SONGS_README);
            }

            // First run: defaults are written out so the user has a complete file to edit.
            if (!Files.exists(configFile())) {
                instance = new DynmusConfig();
                save();
            } else {
                try {
                    // Gson yields null for an empty file, which the next line turns into defaults.
                    instance = GSON.fromJson(Files.readString(configFile()), DynmusConfig.class);
                    if (instance == null) instance = new DynmusConfig();
                    // A top-level key present but set to null would leave these fields null, so
                    // each one is restored here.
                    if (instance.settings == null) instance.settings = new Settings();
                    if (instance.songs == null) instance.songs = new ArrayList<>();
                    if (instance.dimensions == null) instance.dimensions = new LinkedHashMap<>();
                } catch (JsonParseException parseError) {
                    // Never overwrite a broken user file; fall back to defaults for this session.
                    DynamicMusicReneoforged.LOGGER.error("config/dynmus/music.json is not valid JSON ({}). " +
                                    "Using defaults this session; the file was left unchanged.",
                            parseError.getMessage());
                    instance = new DynmusConfig();
                    // Returning here is what skips the re-save below, leaving the broken file
                    // untouched.
                    return;
                }
                // Re-save so any missing fields are filled in.
                save();
            }
        } catch (IOException e) {
            // Reached when folder creation, the README write or the file read fails. Defaults are
            // used and no save is attempted.
            DynamicMusicReneoforged.LOGGER.error("Could not read or create config/dynmus", e);
            instance = new DynmusConfig();
        }
    }

    /**
     * Serializes the whole current instance, so any field changed in memory is persisted and the
     * file's own formatting and key order are replaced. Failures are logged, not thrown.
     */
    public static void save() {
        try {
            // Recreating the folder lets save() work even when called outside load().
            Files.createDirectories(configDir());
            // writeString with default options creates or truncates the file, so the previous
            // content is fully replaced.
            Files.writeString(configFile(), GSON.toJson(instance));
        } catch (IOException e) {
            DynamicMusicReneoforged.LOGGER.error("Could not save config/dynmus/music.json", e);
        }
    }

    /**
     * Text-block indentation common to all lines is stripped, so the README starts at column zero.
     * It is written only when README.txt does not exist yet.
     */
    private static final String SONGS_README = """
            Dynamic Music Reneoforged - custom songs
            ========================================
            
            Drop .ogg files (Ogg Vorbis) into this folder and restart the game. Each new file
            is auto-registered in config/dynmus/music.json with a default entry that plays as
            general overworld music. Edit that entry to control WHEN your song plays:
            
              "contexts": {
                "dimension":   "minecraft:overworld"  | "minecraft:the_end" | any dimension id | "any"
                "cave":        "any" | "none" | "cave" | "shallow" | "mid" | "deep"
                "time":        "any" | "day" | "night"
                "weather":     "any" | "clear" | "rain" | "thunder"
                "temperature": "any" | "cold" | "temperate" | "hot"
                "submerged":   true | false   (omit for: does not matter)
                "gamemode":    "any" | "survival" | "creative"
              },
              "weight": 1   (higher = plays more often when several songs match)
            
            Entries that name MORE specific conditions win over broader ones when both match.
            Songs play through Minecraft's normal music system, so the Music volume slider,
            jukebox suppression and music-delay mods all apply.
            
            Note: music a dimension supplies itself - another mod's tracks OR vanilla's
            biome-specific music (Nether/End/lush caves etc.) - is never overridden, except
            when your entry explicitly names that dimension id (or you set that dimension's
            "overrideDimensionMusic": true, see below).
            
            Modded dimensions work automatically: a dimension with no music of its own
            borrows a pool - nether-like dimensions borrow the Nether pool, end-like the End
            pool, everything else the pool set by settings.defaultDimensionFallback
            (default: overworld). Cave depth, time, weather etc. still apply there, so
            borrowed pools stay context-aware. Adding any entry that names the dimension
            replaces the borrowed pool entirely.
            
            Per-dimension rules in music.json:
            
              "dimensions": {
                "somemod:some_dimension": {
                  "enabled": true,                 false = dynmus never touches this dimension
                  "fallback": "",                  pool to borrow: "" = automatic,
                                                   "none" = never borrow, or a dimension id
                  "overrideDimensionMusic": false  true = dynmus songs may replace even music
                                                   this dimension supplies itself
                }
              }
            """;
}
