/*
 * Stand-in for the game's SoundManager: keeps the sound instances it plays until they are stopped.
 */
package net.minecraft.client.sounds;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds. */
public class SoundManager {
    private final Set<SoundInstance> playing = ConcurrentHashMap.newKeySet();

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    /** True for an instance played and not stopped. */
    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }
}
