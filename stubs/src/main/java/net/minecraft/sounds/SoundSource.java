/*
 * Stand-in for the game's SoundSource: the volume category of a sound.
 */
package net.minecraft.sounds;

/** Sound categories. */
public enum SoundSource {
    MUSIC
}
