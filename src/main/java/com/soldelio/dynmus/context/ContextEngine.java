/*
 * Works out the player's surroundings on the client and publishes them as an immutable
 * ContextSnapshot that other code reads through snapshot() and the two getters. onClientTick must
 * be called once per client tick. Each call updates the wet/dry counters that decide submersion,
 * and the costly block scan in compute runs only every 20 ticks, or at once when no snapshot
 * exists. All of this state is static. It resets whenever there is no level or player, so the
 * first tick in a new world computes a fresh snapshot.
 */
package com.soldelio.dynmus.context;

import com.soldelio.dynmus.config.DynmusConfig;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LayerLightEventListener;

/**
 * Computes the player's current gameplay context (cave tiers, pseudo-mineshaft detection,
 * submersion, time of day, weather, biome temperature, dimension) and tracks how long
 * the player has been under water or out of it against the submersion thresholds.
 */
public final class ContextEngine {

	// Block tags from the mod's own data; the fallbacks below are used when they are missing.
	private static final TagKey<Block> CAVE_BLOCKS = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("dynmus", "cave_blocks"));
	private static final TagKey<Block> MINESHAFT_BLOCKS = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("dynmus", "mineshaft_blocks"));


	// And just in case, if the tags were to break somehow, I'll try to account for it.
	private static boolean caveBlockFallback(BlockState state) {
		// Used instead of CAVE_BLOCKS when tagsAvailable() is false; matches vanilla stone, ore
		// and cave-decoration blocks.
		return state.is(BlockTags.BASE_STONE_OVERWORLD)
				|| state.is(BlockTags.STONE_BRICKS)
				|| state.is(BlockTags.COAL_ORES) || state.is(BlockTags.IRON_ORES)
				|| state.is(BlockTags.COPPER_ORES) || state.is(BlockTags.GOLD_ORES)
				|| state.is(BlockTags.REDSTONE_ORES) || state.is(BlockTags.LAPIS_ORES)
				|| state.is(BlockTags.DIAMOND_ORES) || state.is(BlockTags.EMERALD_ORES)
				|| state.is(Blocks.SCULK) || state.is(Blocks.AMETHYST_BLOCK)
				|| state.is(Blocks.CALCITE) || state.is(Blocks.MOSS_BLOCK)
				|| state.is(Blocks.CLAY) || state.is(Blocks.GLOW_LICHEN);
	}

	/**
	 * Used instead of MINESHAFT_BLOCKS under the same condition; useTags is decided only from
	 * CAVE_BLOCKS, so an empty mineshaft tag alone does not switch to this fallback.
	 */
	private static boolean mineshaftBlockFallback(BlockState state) {
		return state.is(BlockTags.PLANKS) || state.is(BlockTags.WOODEN_FENCES)
				|| state.is(Blocks.RAIL) || state.is(Blocks.COBWEB) || state.is(Blocks.CHEST);
	}


	// True when the cave block tag is loaded and not empty.
	private static boolean tagsAvailable() {
		// An absent tag gives an empty Optional, which maps to false just like a tag with no
		// entries.
		return BuiltInRegistries.BLOCK.getTag(CAVE_BLOCKS)
				.map(named -> named.size() > 0)
				.orElse(false);
	}

	/**
	 * Ticks since the last compute; it reaching 20 triggers a recompute.
	 */
	private static int tickCounter = 0;
	/**
	 * Consecutive ticks under water and out of water; each one is zeroed when the other counts.
	 */
	private static int wetTicks = 0;
	private static int dryTicks = 0;
	/**
	 * Current submersion state, kept between ticks so it only flips after a full run of wet or dry
	 * ticks.
	 */
	private static boolean submerged = false;
	/**
	 * Written on the tick thread and read through the getters; stays null before the first compute
	 * and while no world is loaded.
	 */
	private static volatile ContextSnapshot snapshot = null;

	private ContextEngine() {}

	public static ContextSnapshot snapshot() {
		return snapshot;
	}

	public static boolean isInPseudoMineshaft() {
		ContextSnapshot s = snapshot;
		return s != null && s.inPseudoMineshaft();
	}

	/**
	 * Despite the name, the value is the mean block light of the air scanned, so higher means
	 * brighter; 15.0 stands in when no snapshot exists.
	 */
	public static double getAverageDarkness() {
		ContextSnapshot s = snapshot;
		return s != null ? s.averageDarkness() : 15.0;
	}

	public static void onClientTick() {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		// Reset everything so the next world starts with clear counters and gets a snapshot on its
		// first tick.
		if (level == null || player == null) {
			snapshot = null;
			tickCounter = 0;
			wetTicks = 0;
			dryTicks = 0;
			submerged = false;
			return;
		}

		DynmusConfig.Settings settings = DynmusConfig.get().settings;

		// Hysteresis example: with ticksToSubmerge 40, submerged turns true on the 40th straight
		// underwater tick; one dry tick zeroes wetTicks but leaves submerged true until dryTicks
		// reaches ticksToSurface.
		if (player.isUnderWater()) {
			dryTicks = 0;
			if (++wetTicks >= settings.submersion.ticksToSubmerge) {
				submerged = true;
			}
		} else {
			wetTicks = 0;
			if (++dryTicks >= settings.submersion.ticksToSurface) {
				submerged = false;
			}
		}

		// The snapshot copies submerged only when it is computed, so the flag it carries can trail
		// the live value by up to 19 ticks.
		if (++tickCounter < 20 && snapshot != null) {
			return;
		}
		tickCounter = 0;

		snapshot = compute(level, player, settings);
	}

	private static ContextSnapshot compute(ClientLevel level, LocalPlayer player,
			DynmusConfig.Settings settings) {
		BlockPos pos = player.blockPosition();
		boolean inCave = false;
		boolean inPseudoMineshaft = false;
		double averageDarkness = 15.0;

		LayerLightEventListener blockLightListener = level.getLightEngine().getLayerListener(LightLayer.BLOCK);
		int caveSearchRange = settings.caveDetection.searchRange;
		int mineshaftSearchRange = settings.mineshaftDetection.searchRange;
		// One scan serves both detectors, so it covers the larger range and filters each count to
		// its own range below.
		int searchRange = Math.max(caveSearchRange, mineshaftSearchRange);
		boolean useTags = tagsAvailable();

		// A range below 1 skips the scan, leaving inCave false and darkness at 15.0.
		if (searchRange >= 1) {
			int airBlocks = 0, lightSum = 0;
			int caveAllSolidBlocks = 0, caveBlocks = 0;
			int mineshaftAllSolidBlocks = 0, mineshaftBlocks = 0;

			// Offsets run from -searchRange to searchRange-1, so the cube holds (2·searchRange)³
			// positions, for example 4096 for a range of 8.
			for (int x = -searchRange; x < searchRange; x++) {
				for (int y = -searchRange; y < searchRange; y++) {
					for (int z = -searchRange; z < searchRange; z++) {
						BlockPos offsetPos = pos.offset(x, y, z);
						BlockState blockState = level.getBlockState(offsetPos);
						// Lava and water fall through both branches and count neither as air nor
						// as solid.
						if (blockState.isAir()) {
							airBlocks++;
							lightSum += blockLightListener.getLightValue(offsetPos);
						} else if (!blockState.is(Blocks.LAVA)
								&& !blockState.is(Blocks.WATER)) {
							// A block lies in a detector's inner cube only when every offset is
							// inside that range; the min and max of the three offsets test that.
							int biggestCoordinate = IntStream.of(x, y, z).max().getAsInt();
							int smallestCoordinate = IntStream.of(x, y, z).min().getAsInt();
							// With searchRange 3 and caveSearchRange 2, the loop visits -3..2 but
							// only offsets in -1..1 on all axes count toward the cave ratio.
							if (smallestCoordinate > -caveSearchRange
									&& biggestCoordinate < caveSearchRange) {
								caveAllSolidBlocks++;
								if (useTags ? blockState.is(CAVE_BLOCKS) : caveBlockFallback(blockState)) {
									caveBlocks++;
								}
							}
							if (smallestCoordinate > -mineshaftSearchRange
									&& biggestCoordinate < mineshaftSearchRange) {
								mineshaftAllSolidBlocks++;
								if (useTags ? blockState.is(MINESHAFT_BLOCKS) : mineshaftBlockFallback(blockState)) {
									mineshaftBlocks++;
								}
							}
						}
					}
				}
			}

			// Example: stonePercent 0.6 with 30 cave blocks out of 50 solid gives 0.6, which
			// passes, but only if the sky is not visible from the player's block.
			inCave = !level.canSeeSky(pos)
					&& caveAllSolidBlocks > 0
					&& settings.caveDetection.stonePercent <= ((double) caveBlocks / caveAllSolidBlocks);

			// A pseudo-mineshaft is a cave whose nearby solid blocks are dense in
			// mineshaft-like blocks (planks, fences, rails, cobwebs, chests).
			inPseudoMineshaft = inCave && mineshaftAllSolidBlocks > 0
					&& settings.mineshaftDetection.percent <= ((double) mineshaftBlocks / mineshaftAllSolidBlocks);

			// Block light only, with sky light ignored, averaged over air positions; without any
			// air the default 15.0 remains.
			if (airBlocks > 0) {
				averageDarkness = (double) lightSum / airBlocks;
			}
		}

		ContextSnapshot.CaveTier tier = ContextSnapshot.CaveTier.NONE;
		if (inCave) {
			int y = pos.getY();
			// The shallow test runs first, so if shallowAboveY is not above deepBelowY, heights
			// meeting both limits count as SHALLOW.
			if (y >= settings.caveTiers.shallowAboveY) {
				tier = ContextSnapshot.CaveTier.SHALLOW;
			} else if (y < settings.caveTiers.deepBelowY) {
				tier = ContextSnapshot.CaveTier.DEEP;
			} else {
				tier = ContextSnapshot.CaveTier.MID;
			}
		}

		// dayTime keeps counting across days; the modulo reduces it to the tick within the current
		// 24000-tick day.
		long dayTime = level.dayTime() % 24000L;
		// Night runs from tick 12000 up to tick 23000 of the day.
		ContextSnapshot.TimeOfDay time = (dayTime >= 12000L && dayTime < 23000L)
				? ContextSnapshot.TimeOfDay.NIGHT : ContextSnapshot.TimeOfDay.DAY;

		// Thunder is checked first, so a thunderstorm reports THUNDER rather than RAIN.
		ContextSnapshot.Weather weather = level.isThundering()
				? ContextSnapshot.Weather.THUNDER
				: (level.isRaining() ? ContextSnapshot.Weather.RAIN : ContextSnapshot.Weather.CLEAR);

		float biomeTemp = level.getBiome(pos).value().getBaseTemperature();
		// Base temperatures of exactly 0.15 or 0.95 fall into TEMPERATE.
		ContextSnapshot.Temperature temperature = biomeTemp < 0.15f ? ContextSnapshot.Temperature.COLD :
				biomeTemp > 0.95f ? ContextSnapshot.Temperature.HOT : ContextSnapshot.Temperature.TEMPERATE;

		return new ContextSnapshot(level.dimension().location(), inCave, tier, inPseudoMineshaft,
				averageDarkness, time, weather, temperature, submerged);
	}
}
