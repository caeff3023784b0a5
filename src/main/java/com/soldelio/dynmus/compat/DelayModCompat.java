/*
 * Only logs which delay-controlling mods are loaded, checked by mod id. It changes nothing and
 * keeps no state, so calling it again just repeats the log lines.
 */
package com.soldelio.dynmus.compat;

import com.soldelio.dynmus.DynamicMusicReneoforged;

import net.neoforged.fml.ModList;

/**
 * Detection only. "Constant Music" and "Music Delay Reducer" own the *timing* of music;
 * we never touch delays and only answer track selection.
 */
public final class DelayModCompat {
    private DelayModCompat() {}

    public static void logDetection() {
        if (ModList.get().isLoaded("constantmusic")) {
            DynamicMusicReneoforged.LOGGER.info("Constant Music detected - it owns the music delay; we only answer track selection");
        }
        if (ModList.get().isLoaded("music_delay_reducer")) {
            DynamicMusicReneoforged.LOGGER.info("Music Delay Reducer detected - it owns the music delay; we only answer track selection");
        }
    }
}
