/*
 * Stand-in for the game's DimensionType: here only the sky effects id and whether it is ultra-warm.
 */
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

/** The type of a dimension. */
public record DimensionType(ResourceLocation effectsLocation, boolean ultraWarm) {}
