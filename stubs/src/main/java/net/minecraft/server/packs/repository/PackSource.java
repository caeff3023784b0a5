/*
 * Stand-in for the game's PackSource: what offered a pack.
 */
package net.minecraft.server.packs.repository;

/** The origin of a pack. */
public interface PackSource {
    /** A pack the game or a mod builds in. */
    PackSource BUILT_IN = new PackSource() {};
}
