/*
 * Stand-in for the game's LayerLightEventListener: reads one light layer by position.
 */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

/** Light of one layer, 0 to 15. */
public interface LayerLightEventListener {
    int getLightValue(BlockPos pos);
}
