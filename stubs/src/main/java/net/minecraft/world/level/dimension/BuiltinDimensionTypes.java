/*
 * Stand-in for the game's BuiltinDimensionTypes: the effects ids of the vanilla dimensions.
 */
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

/** Vanilla dimension effects. */
public final class BuiltinDimensionTypes {
    public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld");
    public static final ResourceLocation NETHER_EFFECTS = ResourceLocation.withDefaultNamespace("the_nether");
    public static final ResourceLocation END_EFFECTS = ResourceLocation.withDefaultNamespace("the_end");

    private BuiltinDimensionTypes() {}
}
