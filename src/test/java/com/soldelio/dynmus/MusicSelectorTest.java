/*
 * Jobs 7 and 8: the music the mod chooses on SelectMusicEvent, the rules that keep vanilla's
 * track, dimension borrowing, and the debug log.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.dynmus.config.DynmusConfig;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes its own songs into music.json and checks what the SelectMusicEvent listener
 * returns.
 */
class MusicSelectorTest {
    @TempDir
    Path game;

    /**
     * Built-in songs are off; more is placed after builtinSongs, so it must begin with a comma.
     * The rules disable the End, give mymod:none no fallback, send the nether and mymod:ruled to
     * other pools, and let mymod:sky override its own music.
     */
    private void start(String songs, String more) {
        TestGame.start(game, "{'settings': {'builtinSongs': false" + more + "}, 'songs': [" + songs + "]"
                + ", 'dimensions': {'minecraft:the_end': {'enabled': false}, 'mymod:none': {'fallback': 'none'},"
                + " 'minecraft:the_nether': {'fallback': 'minecraft:overworld'},"
                + " 'mymod:ruled': {'fallback': 'minecraft:the_end'}, 'mymod:sky': {'overrideDimensionMusic': true}}}");
    }

    /**
     * Each entry ends in a comma, so entries are joined with no separator.
     */
    private static String song(String sound, int weight, String contexts) {
        return "{'sound': '" + sound + "', 'weight': " + weight + ", 'contexts': {" + contexts + "}},";
    }

    /**
     * Enters the world, computes its context at once, then returns what is chosen for offered when
     * nothing plays.
     */
    private static String in(String dimension, String effects, boolean ultraWarm, Music offered) {
        TestGame.enter(dimension, effects, ultraWarm, 0.8f, 64);
        TestGame.context();
        return TestGame.selected(offered);
    }

    @Test
    void mostSpecificMatchesFormThePoolAndThePlayingSongIsKept() {
        // At night the two-condition night songs form the pool and t:any is left out; t:rare is
        // already playing, so it is kept despite weights of 1 against 1000.
        start(song("t:any", 1, "") + song("t:day", 1, "'dimension': 'minecraft:overworld', 'time': 'day'")
                + song("t:night", 1000, "'dimension': 'minecraft:overworld', 'time': 'night'")
                + song("t:rare", 1, "'dimension': 'minecraft:overworld', 'time': 'night'"),
                ", 'trackDelay': {'minTicks': 100, 'maxTicks': 200, 'replaceOnContextChange': true}");
        TestGame.overworld(64).setDayTime(13000);
        TestGame.tick(1);
        Music playing = TestGame.music("t:rare");
        Music chosen = TestGame.select(Musics.GAME, SimpleSoundInstance.forMusic(playing.getEvent().value()));
        assertEquals("t:rare", chosen.getEvent().value().getLocation().toString());
        // The returned music carries the configured track delay and replace flag, not vanilla's.
        assertEquals(100, chosen.getMinDelay());
        assertEquals(200, chosen.getMaxDelay());
        assertTrue(chosen.replaceCurrentMusic());

        // At day the pool becomes t:day alone, and the new context is computed at once.
        Minecraft.getInstance().level.setDayTime(1000);
        TestGame.context();
        assertEquals("t:day", TestGame.selected(Musics.GAME));
    }

    @Test
    void dimensionLockedTracksNeedAnEntryNamingTheDimension() {
        start(song("t:any", 1, "") + song("t:nether", 1, "'dimension': 'minecraft:the_nether'"), "");
        // Music another mod offers in the overworld is passed through; vanilla's GAME music is
        // replaced by t:any.
        assertEquals("othermod:theme", in("minecraft:overworld", "minecraft:overworld", false, TestGame.music("othermod:theme")));
        assertEquals("t:any", TestGame.selected(Musics.GAME));
        // In the nether, t:nether, whose entry names the dimension, replaces vanilla's basalt
        // deltas track.
        assertEquals("t:nether", in("minecraft:the_nether", "minecraft:the_nether", true,
                TestGame.music("minecraft:music.nether.basalt_deltas")));
        // mymod:sky overrides its own music, so its theme is replaced by the general pool.
        assertEquals("t:any", in("mymod:sky", "minecraft:overworld", false, TestGame.music("mymod:sky_theme")));
    }

    @Test
    void moddedDimensionsNoEntryNamesBorrowAPool() {
        start(song("t:nether", 1, "'dimension': 'minecraft:the_nether'")
                + song("t:end", 1, "'dimension': 'minecraft:the_end'")
                + song("t:over", 1000, "'dimension': 'minecraft:overworld'")
                + song("t:named", 1, "'dimension': 'mymod:named'"), "");
        // Modded dimensions no song names borrow a pool: nether effects or ultraWarm give the
        // nether's, End effects the End's (though the End itself is disabled), others the
        // overworld's, a named fallback that dimension's, and fallback none keeps vanilla music.
        assertEquals("t:nether", in("mymod:fire", "minecraft:the_nether", false, Musics.GAME));
        assertEquals("t:nether", in("mymod:hot", "minecraft:overworld", true, Musics.GAME));
        assertEquals("t:end", in("mymod:void", "minecraft:the_end", false, Musics.GAME));
        assertEquals("t:over", in("mymod:plain", "minecraft:overworld", false, Musics.GAME));
        assertEquals("t:end", in("mymod:ruled", "minecraft:overworld", false, Musics.GAME));
        assertEquals("minecraft:music.game", in("mymod:none", "minecraft:overworld", false, Musics.GAME));
        // A dimension a song names uses its own pool.
        assertEquals("t:named", in("mymod:named", "minecraft:overworld", false, Musics.GAME));

        start(song("t:over", 1, "'dimension': 'minecraft:overworld'"), "");
        // Though the nether's rule names the overworld as fallback, vanilla's track is kept here
        // when no song names the nether.
        assertEquals("minecraft:music.game", in("minecraft:the_nether", "minecraft:the_nether", true, Musics.GAME));
    }

    @Test
    void vanillaKeepsItsTrackWhereTheRulesSaySo() {
        start(song("t:any", 1, "") + song("t:over", 1, "'dimension': 'minecraft:overworld'"), "");
        // The End is disabled, so vanilla's track is kept.
        assertEquals("minecraft:music.game", in("minecraft:the_end", "minecraft:the_end", false, Musics.GAME));
        TestGame.overworld(64);
        LocalPlayer player = Minecraft.getInstance().player;
        player.setUnderWater(true);
        TestGame.context();
        // Credits and boss music always pass through, and so does UNDER_WATER right after diving.
        assertSame(Musics.CREDITS, TestGame.select(Musics.CREDITS, null));
        assertSame(Musics.END_BOSS, TestGame.select(Musics.END_BOSS, null));
        assertSame(Musics.UNDER_WATER, TestGame.select(Musics.UNDER_WATER, null));
        // After 200 wet ticks the context reports submersion, and UNDER_WATER is then replaced by
        // t:over.
        TestGame.tick(200);
        assertEquals("t:over", TestGame.selected(Musics.UNDER_WATER));
        // With the mod disabled the offered Music object itself comes back.
        DynmusConfig.get().settings.enabled = false;
        assertSame(Musics.GAME, TestGame.select(Musics.GAME, null));
    }

    @Test
    void creativePlayIsDetected() {
        start(song("t:creative", 1, "'gamemode': 'creative'") + song("t:survival", 1, "'gamemode': 'survival'"), "");
        TestGame.overworld(64);
        TestGame.tick(1);
        // The offered CREATIVE music alone makes the creative song win.
        assertEquals("t:creative", TestGame.selected(Musics.CREATIVE));
        assertEquals("t:survival", TestGame.selected(Musics.GAME));
        LocalPlayer player = Minecraft.getInstance().player;
        // No tick runs between these selections, so the player's abilities are read as the music
        // is chosen: instabuild alone still gives survival, instabuild with mayfly gives creative.
        player.getAbilities().instabuild = true;
        assertEquals("t:survival", TestGame.selected(Musics.GAME));
        player.getAbilities().mayfly = true;
        assertEquals("t:creative", TestGame.selected(Musics.GAME));
    }

    @Test
    void debugLogShowsEachNewContextAndNewlyPlayingSong() {
        start(song("t:any", 1, ""), ", 'debugLog': true");
        TestGame.overworld(64);
        TestGame.tick(1);
        SimpleSoundInstance playing = SimpleSoundInstance.forMusic(TestGame.music("t:any").getEvent().value());
        // The context line shows dimension, cave tier, time, weather, temperature, dryness, pool
        // size and a last field; it is logged only when it changes, so a repeat logs nothing.
        assertTrue(TestGame.log(() -> TestGame.select(Musics.GAME, null))
                .contains("[debug] context minecraft:overworld|NONE|DAY|CLEAR|TEMPERATE|dry|pool=1|GENERIC"));
        assertEquals("", TestGame.log(() -> TestGame.select(Musics.GAME, null)));
        // Now playing is logged once per newly playing song, not on every event for it.
        assertTrue(TestGame.log(() -> TestGame.select(Musics.GAME, playing)).contains("[debug] now playing t:any"));
        assertEquals("", TestGame.log(() -> TestGame.select(Musics.GAME, playing)));
    }
}
