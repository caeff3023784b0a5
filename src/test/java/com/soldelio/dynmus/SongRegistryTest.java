/*
 * Jobs 3 and 4: the song list from the built-in file and music.json, with unusable entries skipped,
 * and drop-in .ogg files registered in music.json and playable in the same load.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.music.SongEntry;
import com.soldelio.dynmus.music.SongRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test builds a songs folder and music.json in a fresh game folder and reads the registry
 * after start.
 */
class SongRegistryTest {
    @TempDir
    Path game;

    @Test
    void loadsBuiltInsThenUsableConfigEntries() throws Exception {
        Files.createDirectories(game.resolve("config/dynmus/songs"));
        // A file beside music.json, outside the songs folder, can still be named by a sound path.
        Files.write(game.resolve("config/dynmus/theme.ogg"), new byte[] {1});
        // The entry with no sound, the missing file and the bad id are logged and skipped;
        // theme.ogg becomes dynmus_user:theme, and weight 0 is raised to 1.
        String log = TestGame.log(() -> TestGame.start(game, "{'songs': ["
                + "{'contexts': {}}, {'sound': 'songs/missing.ogg'}, {'sound': 'Bad Id!'},"
                + "{'sound': 'theme.ogg'},"
                + "{'sound': 'minecraft:music.game', 'weight': 0, 'contexts': {'dimension': 'mymod:dim'}}]}"));
        List<SongEntry> entries = SongRegistry.entries();
        // Nine entries: seven built-in songs at indices 0 to 6, then the two usable config
        // entries.
        assertEquals(9, entries.size());
        assertEquals(ResourceLocation.tryParse("minecraft:music.overworld.lush_caves"), entries.get(0).resolvedSound);
        assertEquals(ResourceLocation.tryParse("dynmus_user:theme"), entries.get(7).resolvedSound);
        assertEquals(1, entries.get(8).weight);
        // Dimensions named by any entry, built-in or config.
        assertEquals(Set.of("minecraft:overworld", "mymod:dim"), SongRegistry.explicitDimensions());
        assertTrue(log.contains("without a \"sound\"") && log.contains("songs/missing.ogg: file not found")
                && log.contains("Bad Id!: not a valid sound event id"), log);

        // With built-in songs turned off, a reload leaves only the two config entries.
        DynmusConfig.get().settings.builtinSongs = false;
        SongRegistry.load();
        assertEquals(2, SongRegistry.entries().size());
    }

    @Test
    void droppedSongGetsOneEntryAndPlaysInTheSameLoad() throws Exception {
        Files.createDirectories(game.resolve("config/dynmus/songs"));
        // The file name is lowercased with the space turned into an underscore, giving
        // dynmus_user:night_walk.
        Files.write(game.resolve("config/dynmus/songs/Night Walk.ogg"), new byte[] {1});
        TestGame.start(game);
        assertTrue(SongRegistry.entries().stream()
                .anyMatch(e -> e.resolvedSound.toString().equals("dynmus_user:night_walk")));
        String saved = Files.readString(DynmusConfig.configFile());
        // The dropped file gets a music.json entry with its songs path and an overworld context,
        // and is playable in the same load.
        assertTrue(saved.contains("\"sound\": \"songs/Night Walk.ogg\"") && saved.contains("minecraft:overworld"), saved);

        // A second start finds the entry already there and adds no duplicate.
        TestGame.start(game);
        assertEquals(1, DynmusConfig.get().songs.size());
    }
}
