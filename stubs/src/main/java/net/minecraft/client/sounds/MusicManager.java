/*
 * Stand-in for the game's MusicManager, the target of MusicManagerHoldMixin: it keeps the music
 * instance playing, forgets it once it has ended, and stops it.
 */
package net.minecraft.client.sounds;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Background music. */
public class MusicManager {
    @Nullable
    private SoundInstance currentMusic;

    public void tick() {
        if (currentMusic != null && !Minecraft.getInstance().getSoundManager().isActive(currentMusic)) {
            currentMusic = null;
        }
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            Minecraft.getInstance().getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
    }
}
