/*
 * Stand-in for the loader's SelectMusicEvent: posted when the music manager wants a track, with
 * the music the game offers and the music playing; listeners may replace or clear the choice.
 */
package net.neoforged.neoforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;

/** Music selection; null music queues nothing. */
public class SelectMusicEvent extends Event {
    @Nullable
    private Music music;
    @Nullable
    private final SoundInstance playingMusic;

    public SelectMusicEvent(@Nullable Music music, @Nullable SoundInstance playingMusic) {
        this.music = music;
        this.playingMusic = playingMusic;
    }

    @Nullable
    public Music getMusic() {
        return music;
    }

    public void setMusic(@Nullable Music music) {
        this.music = music;
    }

    @Nullable
    public SoundInstance getPlayingMusic() {
        return playingMusic;
    }
}
