/*
 * Stand-in for the game's Biome: here only its base temperature.
 */
package net.minecraft.world.level.biome;

/** A biome. */
public class Biome {
    private final float baseTemperature;

    public Biome(float baseTemperature) {
        this.baseTemperature = baseTemperature;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }
}
