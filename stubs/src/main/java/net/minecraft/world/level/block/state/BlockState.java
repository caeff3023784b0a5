/*
 * Stand-in for the game's BlockState: a placed block's state, here only its block.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The state of a block. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /** True when the block registry's tag holds this block. */
    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.getTag(tag).map(named -> named.contains(block)).orElse(false);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }
}
