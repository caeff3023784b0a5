/*
 * Stand-in for the game's SoundInstance: one playing of a sound event.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** A sound being played. */
public interface SoundInstance {
    /** The sound event id. */
    ResourceLocation getLocation();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** How the volume falls with distance. */
    enum Attenuation {
        NONE
    }
}
