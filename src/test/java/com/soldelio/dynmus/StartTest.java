/*
 * Job 1: the loader's construction of the mod registers the pack finder on the mod bus, the tick
 * and music listeners on the game bus, and runs the compatibility probes.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.dynmus.context.ContextEngine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.sounds.Musics;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod with a dropped song and the combat mod marked loaded, then posts events on both
 * buses.
 */
class StartTest {
    @TempDir
    Path game;

    @Test
    void constructingTheModRegistersItsListenersAndRunsTheProbes() throws Exception {
        Files.createDirectories(game.resolve("config/dynmus/songs"));
        Files.write(game.resolve("config/dynmus/songs/theme.ogg"), new byte[] {1});
        ModList.get().setLoaded("battlemusic", true);
        // A one-slot array carries the mod bus out of the lambda, whose locals must be effectively
        // final.
        IEventBus[] modBus = new IEventBus[1];
        String log;
        try {
            log = TestGame.log(() -> modBus[0] = TestGame.start(game));
        } finally {
            // The combat mod is unloaded even if start throws, so other tests do not see it.
            ModList.get().setLoaded("battlemusic", false);
        }
        assertTrue(log.contains("Battle Music detected"), log);

        List<Pack> packs = new ArrayList<>();
        // The pack finder registered on the mod bus adds exactly one client resource pack.
        modBus[0].post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(packs::add)));
        assertEquals(1, packs.size());

        TestGame.overworld(64);
        // A game bus tick fills the snapshot, and the music listener plays the dropped song in
        // vanilla's place.
        TestGame.tick(1);
        assertNotNull(ContextEngine.snapshot());
        assertEquals("dynmus_user:theme", TestGame.selected(Musics.GAME));
    }
}
