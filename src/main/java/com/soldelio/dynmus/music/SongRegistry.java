/*
 * Builds the shared list of usable SongEntry objects and the set of dimension ids they name. load
 * first clears both, then adds the resolved built-ins and registers newly dropped .ogg files into
 * the config's song list. It then resolves that list, and entries that fail resolve are dropped
 * with a warning. MusicSelector reads entries() and explicitDimensions() directly, so their
 * contents reflect the last load call.
 */
package com.soldelio.dynmus.music;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldelio.dynmus.DynamicMusicReneoforged;
import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.pack.UserSongPack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads the song list: bundled built-ins (assets/dynmus/builtin_songs.json) plus user entries from
 * config/dynmus/music.json. Any .ogg dropped into config/dynmus/songs gets a default overworld entry
 * appended to music.json on load - edit its contexts to scope it elsewhere.
 */
public final class SongRegistry {

    /**
     * Returned as is by entries(), not copied; callers see the live list that load rebuilds.
     */
    private static final List<SongEntry> entries = new ArrayList<>();
    /** Dimensions named explicitly by some entry - these never borrow fallback songs. */
    private static final Set<String> explicitDimensions = new HashSet<>();

    private SongRegistry() {
    }

    public static List<SongEntry> entries() {
        return entries;
    }

    public static Set<String> explicitDimensions() {
        return explicitDimensions;
    }

    public static void load() {
        // Clearing both first makes a repeated load start over rather than append to the earlier
        // result.
        entries.clear();
        explicitDimensions.clear();
        DynmusConfig config = DynmusConfig.get();

        if (config.settings.builtinSongs) {
            entries.addAll(loadBuiltin());
        }
        // Runs before the config loop below, so entries it appends to config.songs are resolved
        // and used in this same load.
        autoRegisterDroppedSongs(config);
        for (SongEntry entry : config.songs) {
            if (resolve(entry)) {
                entries.add(entry);
            }
        }
        // Built-in and user entries both count, so a built-in entry that names a dimension also
        // stops that dimension from borrowing.
        for (SongEntry entry : entries) {
            if (entry.hasExplicitDimension()) {
                explicitDimensions.add(entry.contexts.dimension);
            }
        }
        // The second number is the size of config.songs before filtering, so it can exceed the
        // number of user entries actually kept.
        DynamicMusicReneoforged.LOGGER.info("Loaded {} song entries ({} from config/dynmus/music.json)",
                entries.size(), config.songs.size());
    }

    private static List<SongEntry> loadBuiltin() {
        try (InputStream in = SongRegistry.class.getResourceAsStream("/assets/dynmus/builtin_songs.json")) {
            if (in == null) {
                DynamicMusicReneoforged.LOGGER.error("builtin_songs.json missing from jar");
                return List.of();
            }
            // Expects a top-level object; only its "songs" array is read, and a missing key gives
            // no built-ins.
            Map<String, List<SongEntry>> parsed = new Gson().fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<SongEntry>>>() {
                    }.getType());
            List<SongEntry> list = parsed.getOrDefault("songs", List.of());
            List<SongEntry> resolved = new ArrayList<>();
            for (SongEntry entry : list) {
                if (resolve(entry)) {
                    resolved.add(entry);
                }
            }
            return resolved;
        } catch (IOException e) {
            DynamicMusicReneoforged.LOGGER.error("Could not read builtin_songs.json", e);
            return List.of();
        }
    }

    /** Drop-in onboarding: a new .ogg in config/dynmus/songs gets a default entry the user can then edit. */
    private static void autoRegisterDroppedSongs(DynmusConfig config) {
        Path songsDir = DynmusConfig.songsDir();
        if (!Files.isDirectory(songsDir)) {
            return;
        }
        boolean added = false;
        try (Stream<Path> files = Files.list(songsDir)) {
            for (Path file : files.filter(f -> f.getFileName().toString().toLowerCase().endsWith(".ogg")).toList()) {
                String rel = "songs/" + file.getFileName();
                // Known means some entry's sound equals "songs/" plus the file name exactly, so an
                // entry written with another spelling of the path does not count.
                boolean known = config.songs.stream().anyMatch(s -> rel.equals(s.sound));
                if (!known) {
                    SongEntry entry = new SongEntry();
                    entry.sound = rel;
                    entry.contexts.dimension = "minecraft:overworld";
                    config.songs.add(entry);
                    added = true;
                    DynamicMusicReneoforged.LOGGER.info(
                            "New song file {} - added a default entry to music.json (plays as overworld music; edit its contexts to scope it)",
                            file.getFileName());
                }
            }
        } catch (IOException e) {
            DynamicMusicReneoforged.LOGGER.error("Could not scan config/dynmus/songs", e);
        }
        // music.json is written only when at least one entry was added, so a load with no new
        // files leaves it untouched.
        if (added) {
            DynmusConfig.save();
        }
    }

    /** Keeps a non-empty entry (warnings for unusable ones), normalizing weight and contexts. */
    private static boolean resolve(SongEntry entry) {
        if (entry == null || entry.sound == null || entry.sound.isBlank()) {
            DynamicMusicReneoforged.LOGGER.warn("Skipping song entry without a \"sound\" value");
            return false;
        }
        if (entry.contexts == null) {
            entry.contexts = new SongEntry.Contexts();
        }
        // Raising weights below 1 to 1 keeps every entry drawable and keeps the total in
        // MusicSelector.pickWeighted positive.
        if (entry.weight < 1) {
            entry.weight = 1;
        }
        if (entry.sound.toLowerCase().endsWith(".ogg")) {
            // Relative paths resolve against the config directory, with backslashes turned into
            // forward slashes. Example: "songs/theme.ogg" must exist there as a regular file.
            Path file = DynmusConfig.configDir().resolve(entry.sound.replace('\\', '/'));
            if (!Files.isRegularFile(file)) {
                DynamicMusicReneoforged.LOGGER.warn("Skipping song entry {}: file not found under config/dynmus", entry.sound);
                return false;
            }
            // Only the file name is passed, so the sound event id ignores any subdirectory in the
            // path.
            entry.resolvedSound = UserSongPack.soundEventIdFor(file.getFileName().toString());
        } else {
            // Anything not ending in .ogg is read as a sound event id such as
            // "minecraft:music.game"; tryParse returns null for an id it cannot parse.
            ResourceLocation id = ResourceLocation.tryParse(entry.sound);
            if (id == null) {
                DynamicMusicReneoforged.LOGGER.warn("Skipping song entry {}: not a valid sound event id or .ogg path", entry.sound);
                return false;
            }
            entry.resolvedSound = id;
        }
        return true;
    }
}
