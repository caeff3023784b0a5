/*
 * Stand-in for the game's Mth: here only linear interpolation.
 */
package net.minecraft.util;

/** Math helpers. */
public final class Mth {
    private Mth() {}

    /** start at delta 0, end at delta 1. */
    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
