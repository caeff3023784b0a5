/*
 * Stand-in for the game's Block: a block type with one state.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block type. */
public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
