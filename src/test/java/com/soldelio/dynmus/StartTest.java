/*
 * Job 1: the loader's construction of the mod loads the config and registers its listeners.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path game;

    @Test
    void constructingTheModWritesTheConfigFolder() {
        TestGame.start(game);
        assertTrue(Files.isRegularFile(game.resolve("config/dynmus/music.json")));
        assertTrue(Files.isRegularFile(game.resolve("config/dynmus/songs/README.txt")));
    }
}
