/*
 * Job 6: the context the client ticks compute, and the rules for caves, mineshafts, submersion,
 * time, weather and temperature.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.dynmus.context.ContextEngine;
import com.soldelio.dynmus.context.ContextSnapshot;
import com.soldelio.dynmus.context.ContextSnapshot.CaveTier;
import com.soldelio.dynmus.context.ContextSnapshot.Temperature;
import com.soldelio.dynmus.context.ContextSnapshot.TimeOfDay;
import com.soldelio.dynmus.context.ContextSnapshot.Weather;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every test starts a fresh game, builds a world with TestGame and reads the snapshot the tick
 * listener computed.
 */
class ContextEngineTest {
    @TempDir
    Path game;

    @BeforeEach
    void start() {
        TestGame.start(game);
    }

    @AfterEach
    void restoreTags() {
        // The tag test reloads block tags from its own class loaders, so tags are reloaded from
        // Registry's loader after each test; otherwise a later test would treat dirt as a cave
        // block.
        BuiltInRegistries.BLOCK.loadTags(Registry.class.getClassLoader());
    }

    @Test
    void ticksComputeTheContextEveryTwentyTicksAndNoWorldClearsIt() {
        // A stone cave at y -40 with its pocket lit at 12, set to night and rain.
        ClientLevel level = TestGame.cave(-40, Blocks.STONE, 12);
        level.setDayTime(13000);
        level.setWeather(true, false);
        TestGame.tick(1);
        // Fields in order: dimension, in cave, tier (DEEP below -16), pseudo-mineshaft, darkness
        // 12.0 from the pocket light, NIGHT for 13000, RAIN, TEMPERATE for 0.8, not submerged.
        assertEquals(new ContextSnapshot(ResourceLocation.tryParse("minecraft:overworld"), true, CaveTier.DEEP, false,
                12.0, TimeOfDay.NIGHT, Weather.RAIN, Temperature.TEMPERATE, false), ContextEngine.snapshot());
        assertEquals(12.0, ContextEngine.getAverageDarkness());

        // The context is recomputed only every 20 ticks: after 19 more ticks it still says night,
        // and the 20th tick picks up day.
        level.setDayTime(1000);
        TestGame.tick(19);
        assertEquals(TimeOfDay.NIGHT, ContextEngine.snapshot().time());
        TestGame.tick(1);
        assertEquals(TimeOfDay.DAY, ContextEngine.snapshot().time());

        // With no world, one tick drops the snapshot, clears the mineshaft flag and resets the
        // average darkness to 15.0.
        Minecraft.getInstance().level = null;
        TestGame.tick(1);
        assertNull(ContextEngine.snapshot());
        assertFalse(ContextEngine.isInPseudoMineshaft());
        assertEquals(15.0, ContextEngine.getAverageDarkness());
    }

    /**
     * Builds an unlit stone cave at y and reads the tier from a context computed at once.
     */
    private static CaveTier tierAt(int y) {
        TestGame.cave(y, Blocks.STONE, 0);
        return TestGame.context().caveTier();
    }

    @Test
    void caveTiersByHeightAndNoCaveUnderSkyOrAmongOtherBlocks() {
        // Boundaries: y 16 is SHALLOW, 15 and -16 are MID, -17 is DEEP.
        assertEquals(CaveTier.SHALLOW, tierAt(16));
        assertEquals(CaveTier.MID, tierAt(15));
        assertEquals(CaveTier.MID, tierAt(-16));
        assertEquals(CaveTier.DEEP, tierAt(-17));

        ClientLevel level = TestGame.cave(0, Blocks.STONE, 0);
        // Air from y 2 to 6 opens a shaft from the pocket through the top of the stone cube, so
        // the player is no longer in a cave.
        for (int y = 2; y <= 6; y++) {
            level.setBlock(new BlockPos(0, y, 0), Blocks.AIR.defaultBlockState());
        }
        assertFalse(TestGame.context().inCave());
        // Dirt is not a cave block, so the tier is NONE.
        TestGame.cave(0, Blocks.DIRT, 0);
        assertEquals(CaveTier.NONE, TestGame.context().caveTier());
    }

    @Test
    void mineshaftBlocksNearACaveMakeAPseudoMineshaft() {
        ClientLevel level = TestGame.cave(0, Blocks.STONE, 0);
        assertFalse(TestGame.context().inPseudoMineshaft());
        // Planks under the pocket floor, in place of stone, are enough for the snapshot and the
        // static accessor to report a pseudo-mineshaft.
        level.setBlock(new BlockPos(0, -1, 0), Blocks.OAK_PLANKS.defaultBlockState());
        assertTrue(TestGame.context().inPseudoMineshaft());
        assertTrue(ContextEngine.isInPseudoMineshaft());
    }

    /**
     * Block tag keys in the dynmus namespace.
     */
    private static TagKey<Block> tag(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("dynmus", name));
    }

    @Test
    void caveBlocksComeFromTheModsTagWhenItExistsElseFromTheFallback(@TempDir Path data) throws Exception {
        // The mod's shipped tags: these eight cave blocks and four mineshaft blocks.
        assertEquals(Set.of(Blocks.STONE, Blocks.DEEPSLATE, Blocks.SCULK, Blocks.AMETHYST_BLOCK, Blocks.CALCITE,
                Blocks.MOSS_BLOCK, Blocks.CLAY, Blocks.GLOW_LICHEN),
                BuiltInRegistries.BLOCK.getTag(tag("cave_blocks")).orElseThrow().values());
        assertEquals(Set.of(Blocks.OAK_PLANKS, Blocks.RAIL, Blocks.COBWEB, Blocks.CHEST),
                BuiltInRegistries.BLOCK.getTag(tag("mineshaft_blocks")).orElseThrow().values());

        // A data-pack tag file listing only dirt, loaded through a class loader whose parent is
        // null, so only this folder is searched.
        Path file = data.resolve("data/dynmus/tags/block/cave_blocks.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"values\": [\"minecraft:dirt\"]}");
        BuiltInRegistries.BLOCK.loadTags(new URLClassLoader(new URL[] {data.toUri().toURL()}, null));
        TestGame.cave(0, Blocks.DIRT, 0);
        // The tag replaces the shipped list rather than adding to it: dirt now counts and stone
        // does not.
        assertTrue(TestGame.context().inCave());
        TestGame.cave(0, Blocks.STONE, 0);
        assertFalse(TestGame.context().inCave());

        // A loader with no URLs finds no cave_blocks tag at all, so the engine uses its fallback
        // list, which has stone but not dirt.
        BuiltInRegistries.BLOCK.loadTags(new URLClassLoader(new URL[0], null));
        assertTrue(TestGame.context().inCave());
        TestGame.cave(0, Blocks.DIRT, 0);
        assertFalse(TestGame.context().inCave());
    }

    @Test
    void submersionFlipsOnlyAfterAFullRunOfWetOrDryTicks() {
        TestGame.overworld(64);
        LocalPlayer player = Minecraft.getInstance().player;
        // Being under water has to last: after 181 wet ticks the snapshot is still dry and by 201
        // it is submerged.
        player.setUnderWater(true);
        TestGame.tick(181);
        assertFalse(ContextEngine.snapshot().submerged());
        TestGame.tick(20);
        assertTrue(ContextEngine.snapshot().submerged());
        // Drying out lags too: 20 dry ticks keep it submerged, 100 clear it.
        player.setUnderWater(false);
        TestGame.tick(20);
        assertTrue(ContextEngine.snapshot().submerged());
        TestGame.tick(80);
        assertFalse(ContextEngine.snapshot().submerged());
    }

    @Test
    void nightWindowThunderOverRainAndTemperatureBounds() {
        ClientLevel level = TestGame.overworld(64);
        // Day time is taken modulo 24000, so 35999 is day like 11999 and 36000 is night like
        // 12000; night runs from 12000 to 22999.
        for (long time : new long[] {11999, 23000, 24000 + 11999}) {
            level.setDayTime(time);
            assertEquals(TimeOfDay.DAY, TestGame.context().time(), "tick " + time);
        }
        for (long time : new long[] {12000, 22999, 24000 + 12000}) {
            level.setDayTime(time);
            assertEquals(TimeOfDay.NIGHT, TestGame.context().time(), "tick " + time);
        }
        // Thunder takes precedence when rain and thunder are both set.
        level.setWeather(true, true);
        assertEquals(Weather.THUNDER, TestGame.context().weather());
        level.setWeather(true, false);
        assertEquals(Weather.RAIN, TestGame.context().weather());
        level.setWeather(false, false);
        assertEquals(Weather.CLEAR, TestGame.context().weather());

        // Biome temperature bounds: below 0.15 is COLD, 0.15 through 0.95 TEMPERATE, above 0.95
        // HOT, checked at 0.14, 0.15, 0.95 and 0.96.
        float[] temperatures = {0.14f, 0.15f, 0.95f, 0.96f};
        Temperature[] expected = {Temperature.COLD, Temperature.TEMPERATE, Temperature.TEMPERATE, Temperature.HOT};
        for (int i = 0; i < temperatures.length; i++) {
            TestGame.enter("minecraft:overworld", "minecraft:overworld", false, temperatures[i], 64);
            assertEquals(expected[i], TestGame.context().temperature(), "temperature " + temperatures[i]);
        }
    }
}
