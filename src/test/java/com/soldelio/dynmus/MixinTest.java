/*
 * Jobs 11 and 12: the mixin handlers, run as the woven code would call them with Mixin's own
 * callback objects, and the mixin config that names them.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.mixin.MusicManagerHoldMixin;
import com.soldelio.dynmus.mixin.SimpleSoundInstancePitchMixin;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.Musics;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Calls the private mixin handlers by reflection, as the woven code would, and reads the Mixin
 * callback objects they change.
 */
class MixinTest {
    @TempDir
    Path game;
    /**
     * The client singleton, whose options outlive a test.
     */
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * Vanilla's game music event, used for every track built here.
     */
    private final SoundEvent event = Musics.GAME.getEvent().value();

    @BeforeEach
    void start() {
        TestGame.start(game);
    }

    @AfterEach
    void restoreVolume() {
        // The sound options are shared by all tests, so music volume goes back to 1.0 after each.
        mc.options.setSoundSourceVolume(SoundSource.MUSIC, 1.0f);
    }

    /**
     * Builds an anonymous subclass of the mixin, sets its private currentMusic by reflection, runs
     * the named handler with a cancellable CallbackInfo, and reports whether the handler cancelled
     * it.
     */
    private static boolean cancels(String handler, SoundInstance currentMusic) throws Exception {
        MusicManagerHoldMixin manager = new MusicManagerHoldMixin() {};
        Field field = MusicManagerHoldMixin.class.getDeclaredField("currentMusic");
        field.setAccessible(true);
        field.set(manager, currentMusic);
        Method method = MusicManagerHoldMixin.class.getDeclaredMethod(handler, CallbackInfo.class);
        method.setAccessible(true);
        CallbackInfo ci = new CallbackInfo(handler, true);
        method.invoke(manager, ci);
        return ci.isCancelled();
    }

    @Test
    void playingMusicIsHeldThroughWorldLoading() throws Exception {
        // The track is both playing in the sound manager and the manager's current music, so both
        // handlers cancel vanilla's stop.
        SoundInstance track = SimpleSoundInstance.forMusic(event);
        mc.getSoundManager().play(track);
        assertTrue(cancels("dynmus$holdMusicThroughLoad", track));
        assertTrue(cancels("dynmus$keepPlayingWhileLoading", track));
    }

    @Test
    void holdLetsVanillaRunOutsideItsConditions() throws Exception {
        SoundInstance track = SimpleSoundInstance.forMusic(event);
        mc.getSoundManager().play(track);
        // No current music, a current track that was never played, and zero music volume each let
        // vanilla go on.
        assertFalse(cancels("dynmus$holdMusicThroughLoad", null));
        assertFalse(cancels("dynmus$holdMusicThroughLoad", SimpleSoundInstance.forMusic(event)));
        mc.options.setSoundSourceVolume(SoundSource.MUSIC, 0.0f);
        assertFalse(cancels("dynmus$holdMusicThroughLoad", track));
        // Volume goes back above zero so that only the player and screen decide the next cases.
        mc.options.setSoundSourceVolume(SoundSource.MUSIC, 0.5f);
        // With a player and no loading screen, keepPlayingWhileLoading lets vanilla run; a
        // ReceivingLevelScreen makes it cancel, unless the mod is disabled.
        mc.player = new LocalPlayer(new BlockPos(0, 64, 0));
        assertFalse(cancels("dynmus$keepPlayingWhileLoading", track));
        mc.screen = new ReceivingLevelScreen();
        assertTrue(cancels("dynmus$keepPlayingWhileLoading", track));
        DynmusConfig.get().settings.enabled = false;
        assertFalse(cancels("dynmus$keepPlayingWhileLoading", track));
    }

    /**
     * Runs the static pitch handler as if injected where forMusic returns, starting from vanilla's
     * instance, and returns whichever instance the handler leaves as the return value.
     */
    private SimpleSoundInstance forMusic() throws Exception {
        SimpleSoundInstance vanilla = SimpleSoundInstance.forMusic(event);
        CallbackInfoReturnable<SimpleSoundInstance> ci = new CallbackInfoReturnable<>("forMusic", true, vanilla);
        Method method = SimpleSoundInstancePitchMixin.class.getDeclaredMethod("dynmus$changePitch",
                SoundEvent.class, CallbackInfoReturnable.class);
        method.setAccessible(true);
        method.invoke(null, event, ci);
        return ci.getReturnValue();
    }

    @Test
    void musicPitchShiftsByDimensionAndDayTime() throws Exception {
        // In deeperdarker:otherside the pitch is a fixed 0.75 whatever the time.
        TestGame.enter("deeperdarker:otherside", "minecraft:overworld", false, 0.8f, 64);
        assertEquals(0.75f, forMusic().getPitch());
        ClientLevel level = TestGame.overworld(64);
        DynmusConfig.DynamicPitch config = DynmusConfig.get().settings.dynamicPitch;
        // The pitch is random, so 50 draws check its range: at day time 18000 (night) it is at
        // least 0.5 and below 1.0 when faster is off, above 1.0 and at most 2.0 when on; at 30000,
        // which is 6000 of a day, it stays 1.0.
        for (int draw = 0; draw < 50; draw++) {
            level.setDayTime(18000);
            config.faster = false;
            float lower = forMusic().getPitch();
            assertTrue(lower >= 0.5f && lower < 1.0f, "pitch " + lower);
            config.faster = true;
            float higher = forMusic().getPitch();
            assertTrue(higher > 1.0f && higher <= 2.0f, "pitch " + higher);
            level.setDayTime(24000 + 6000);
            assertEquals(1.0f, forMusic().getPitch());
        }
        // With dynamic pitch not activated, night leaves the pitch at 1.0.
        config.activated = false;
        level.setDayTime(18000);
        assertEquals(1.0f, forMusic().getPitch());
    }

    @Test
    void mixinConfigNamesBothMixinClasses() throws Exception {
        JsonObject config;
        try (InputStream in = getClass().getResourceAsStream("/dynmus.mixins.json")) {
            config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The client list must hold exactly the two mixins.
        assertEquals(2, config.getAsJsonArray("client").size());
        for (JsonElement name : config.getAsJsonArray("client")) {
            // Turns package plus class name into a resource path, for example package a.b and name
            // C give /a/b/C.class.
            String path = "/" + (config.get("package").getAsString() + "." + name.getAsString()).replace('.', '/') + ".class";
            try (InputStream in = getClass().getResourceAsStream(path)) {
                // @Mixin is kept in the class file only, where its descriptor names it.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                        .contains("Lorg/spongepowered/asm/mixin/Mixin;"), path);
            }
        }
        // The mods.toml must point the loader at this mixin config.
        try (InputStream in = getClass().getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("config=\"dynmus.mixins.json\""));
        }
    }
}
