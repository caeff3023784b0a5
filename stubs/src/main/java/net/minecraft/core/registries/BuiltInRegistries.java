/*
 * Stand-in for the game's BuiltInRegistries: the block registry, filled with every block in Blocks.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The game's registries. */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // Registers the blocks before any tag is read, whichever class is first used.
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {}
}
