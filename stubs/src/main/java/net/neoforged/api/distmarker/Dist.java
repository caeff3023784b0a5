/*
 * Stand-in for the loader's Dist: the physical side a mod is loaded on.
 */
package net.neoforged.api.distmarker;

/** The physical side of the game. */
public enum Dist {
    CLIENT
}
