/*
 * Stand-in for the game's SoundEvent: a sound event id.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound event, heard at any distance. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
