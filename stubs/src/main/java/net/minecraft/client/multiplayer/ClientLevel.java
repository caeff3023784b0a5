/*
 * Stand-in for the game's ClientLevel: a world the host fills. Blocks by position (air elsewhere),
 * block light by position, one biome, the day tick and the weather.
 */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** The world the client sees. */
public class ClientLevel {
    private final ResourceKey<ClientLevel> dimension;
    private final DimensionType dimensionType;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    /**
     * Sky light here is only 15 or 0, from canSeeSky, and block light only what setBlockLight
     * stored; in the game both spread from their sources and fade with distance.
     */
    private final LevelLightEngine lightEngine = new LevelLightEngine(layer -> pos -> layer == LightLayer.BLOCK
            ? blockLight.getOrDefault(pos, 0) : canSeeSky(pos) ? 15 : 0);
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public ClientLevel(ResourceLocation dimension, DimensionType dimensionType, Biome biome) {
        this.dimension = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), dimension);
        this.dimensionType = dimensionType;
        this.biome = Holder.direct(biome);
    }

    public ResourceKey<ClientLevel> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    /** The one biome, everywhere. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public void setBlockLight(BlockPos pos, int light) {
        blockLight.put(pos, light);
    }

    /** True when no block but air stands anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return blocks.entrySet().stream().noneMatch(e -> e.getKey().getX() == pos.getX()
                && e.getKey().getZ() == pos.getZ() && e.getKey().getY() > pos.getY() && !e.getValue().isAir());
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public long dayTime() {
        return dayTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }
}
