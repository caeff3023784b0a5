/*
 * Stand-in for the game's Blocks: the blocks ContextEngine names and those the example and tests
 * place, each registered under its vanilla id with its vanilla tags.
 */
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** Vanilla blocks. */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone", BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DEEPSLATE = register("deepslate", BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DIRT = register("dirt");
    public static final Block OAK_PLANKS = register("oak_planks", BlockTags.PLANKS);
    public static final Block WATER = register("water");
    public static final Block LAVA = register("lava");
    public static final Block SCULK = register("sculk");
    public static final Block AMETHYST_BLOCK = register("amethyst_block");
    public static final Block CALCITE = register("calcite");
    public static final Block MOSS_BLOCK = register("moss_block");
    public static final Block CLAY = register("clay");
    public static final Block GLOW_LICHEN = register("glow_lichen");
    public static final Block RAIL = register("rail");
    public static final Block COBWEB = register("cobweb");
    public static final Block CHEST = register("chest");

    private Blocks() {}

    /** Does nothing; calling it registers the blocks above. */
    public static void bootstrap() {}

    @SafeVarargs
    private static Block register(String name, TagKey<Block>... tags) {
        Block block = new Block();
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block, Set.of(tags));
        return block;
    }
}
