/*
 * Stand-in for the game's Registries: keys of the registries the code names.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Registry keys. */
public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = new ResourceKey<>(
            ResourceLocation.withDefaultNamespace("root"), ResourceLocation.withDefaultNamespace("block"));

    private Registries() {}
}
