/*
 * Stand-in for the game's PackSelectionConfig: whether a pack is required, where it goes in the
 * pack order, and whether it may be moved.
 */
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** How a pack is placed. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {}
