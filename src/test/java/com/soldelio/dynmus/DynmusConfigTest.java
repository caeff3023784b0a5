/*
 * Job 2: music.json is written with every default on the first run, completed on later runs, and
 * left alone when it is not valid JSON.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.dynmus.config.DynmusConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the mod in its own folder, so music.json is read and written fresh each time.
 */
class DynmusConfigTest {
    @TempDir
    Path game;

    @Test
    void firstRunWritesEveryDefault() throws Exception {
        TestGame.start(game);
        // The file must equal GSON's output for a default config exactly, so any change to
        // defaults or GSON's formatting changes the expected text.
        assertEquals(DynmusConfig.GSON.toJson(new DynmusConfig()), Files.readString(DynmusConfig.configFile()));
        // The first start also puts a README in the drop-in songs folder.
        assertTrue(Files.isRegularFile(game.resolve("config/dynmus/songs/README.txt")));
    }

    @Test
    void laterRunsRestoreNullSectionsAndFillMissingFields() throws Exception {
        // Given fields are kept (debugLog, minTicks 5), a missing maxTicks becomes 24000, null
        // songs becomes a list, and the file is rewritten to match.
        TestGame.start(game, "{'settings': {'debugLog': true, 'trackDelay': {'minTicks': 5}}, 'songs': null}");
        DynmusConfig config = DynmusConfig.get();
        assertTrue(config.settings.debugLog);
        assertEquals(5, config.settings.trackDelay.minTicks);
        assertEquals(24000, config.settings.trackDelay.maxTicks);
        assertNotNull(config.songs);
        assertEquals(DynmusConfig.GSON.toJson(config), Files.readString(DynmusConfig.configFile()));

        // A null settings section is rebuilt from defaults, and the rewritten file gains keys such
        // as caveTiers.
        TestGame.start(game, "{'settings': null}");
        assertNotNull(DynmusConfig.get().settings);
        assertTrue(Files.readString(DynmusConfig.configFile()).contains("\"caveTiers\""));
    }

    @Test
    void invalidJsonIsLeftUnchangedAndDefaultsAreUsed() throws Exception {
        // Cut-off JSON: the defaults apply (enabled stays true) and the file is left byte for byte
        // as written, with double quotes after TestGame's replacement.
        TestGame.start(game, "{'settings': {'enabled': false,");
        assertTrue(DynmusConfig.get().settings.enabled);
        assertEquals("{\"settings\": {\"enabled\": false,", Files.readString(DynmusConfig.configFile()));
        assertFalse(DynmusConfig.get().settings.debugLog);
    }
}
