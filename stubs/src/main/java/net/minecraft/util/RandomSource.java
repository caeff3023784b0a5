/*
 * Stand-in for the game's RandomSource: a source of random numbers.
 */
package net.minecraft.util;

import java.util.Random;

/** Random numbers. */
public interface RandomSource {
    double nextDouble();

    static RandomSource create() {
        return new Random()::nextDouble;
    }
}
