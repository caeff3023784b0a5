/*
 * Jobs 9 and 10: ambient music yields to the combat-music mod, and the delay mods are logged.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nekotune.battlemusic.BattleMusic;
import com.nekotune.battlemusic.BattleMusicInstance;

import java.nio.file.Path;

import net.minecraft.sounds.Musics;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test reads or sets BattleMusic's static playing and QUEUED_TO_PLAY fields directly and
 * checks what the music event returns while the combat-music mod counts as loaded.
 */
class CompatTest {
    @TempDir
    Path game;

    @AfterEach
    void unload() {
        // ModList and BattleMusic state are static and outlive a test, so every test unloads the
        // three probed mods and empties the combat-music fields; otherwise a later test would
        // still see combat music and get no ambient track.
        for (String mod : new String[] {"battlemusic", "constantmusic", "music_delay_reducer"}) {
            ModList.get().setLoaded(mod, false);
        }
        BattleMusic.playing = null;
        BattleMusic.QUEUED_TO_PLAY.clear();
    }

    private void startWithBattleMusic() {
        ModList.get().setLoaded("battlemusic", true);
        // With built-in songs off, t:any is the only song, so a result of t:any shows ambient
        // music was not held back.
        TestGame.start(game, "{'settings': {'builtinSongs': false}, 'songs': [{'sound': 't:any'}]}");
        TestGame.overworld(64);
        // One tick with a world computes the context the selector reads.
        TestGame.tick(1);
    }

    @Test
    void combatMusicPlayingOrQueuedQueuesNoAmbientMusic() {
        startWithBattleMusic();
        BattleMusic.playing = new BattleMusicInstance();
        // Null means the mod offers no music while a combat track plays.
        assertNull(TestGame.select(Musics.GAME, null));
        BattleMusic.playing.stop();
        assertEquals("t:any", TestGame.selected(Musics.GAME));
        // A queued combat track alone, with nothing playing, also silences ambient music.
        BattleMusic.QUEUED_TO_PLAY.add(new BattleMusicInstance());
        assertNull(TestGame.select(Musics.GAME, null));
    }

    @Test
    void aFailedReadDisablesTheYield() {
        startWithBattleMusic();
        // isStopped throws, so reading the combat state fails; ambient music still plays, and
        // afterwards even an ordinary playing instance no longer blocks it, so the failure turns
        // the yield off for this start.
        BattleMusic.playing = new BattleMusicInstance() {
            @Override
            public boolean isStopped() {
                throw new IllegalStateException("gone");
            }
        };
        assertEquals("t:any", TestGame.selected(Musics.GAME));
        BattleMusic.playing = new BattleMusicInstance();
        assertEquals("t:any", TestGame.selected(Musics.GAME));
    }

    @Test
    void loadedDelayModsAreLogged() {
        ModList.get().setLoaded("constantmusic", true);
        ModList.get().setLoaded("music_delay_reducer", true);
        // The probes log to System.err while the mod is built, so the log is captured around
        // start.
        String log = TestGame.log(() -> TestGame.start(game));
        assertTrue(log.contains("Constant Music detected") && log.contains("Music Delay Reducer detected"), log);
    }
}
