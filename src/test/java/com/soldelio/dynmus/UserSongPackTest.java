/*
 * Job 5: the user song pack the mod hands the host on AddPackFindersEvent, and the rules it serves
 * its files by.
 */
package com.soldelio.dynmus;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.soldelio.dynmus.music.SongRegistry;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes song files under config/dynmus/songs in its own temporary game folder and
 * checks the packs offered for that folder.
 */
class UserSongPackTest {
    /**
     * JUnit gives every test a new empty directory, so songs written by one test never reach
     * another.
     */
    @TempDir
    Path game;

    /**
     * Calls TestGame.start anew on the game folder each time, then posts AddPackFindersEvent for
     * the given type and collects every pack the sources hand to loadPacks.
     */
    private List<Pack> packs(PackType type) {
        List<Pack> packs = new ArrayList<>();
        TestGame.start(game).post(new AddPackFindersEvent(type, source -> source.loadPacks(packs::add)));
        return packs;
    }

    /**
     * Reads the whole resource as UTF-8 text; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String read(IoSupplier<InputStream> supplier) throws Exception {
        try (InputStream in = supplier.get()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Ids in the dynmus_user namespace, where the user pack serves its sounds.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dynmus_user", path);
    }

    @Test
    void requiredTopPackServesTheSongsUnderTheRegistrysIds() throws Exception {
        Path songs = Files.createDirectories(game.resolve("config/dynmus/songs"));
        // Both names come out as the id foo_bar, as sounds.json shows below, and the pack must
        // serve "first", the content of "Foo Bar.OGG", for that one id.
        Files.writeString(songs.resolve("Foo Bar.OGG"), "first");
        Files.writeString(songs.resolve("foo_bar.ogg"), "second");
        List<Pack> packs = packs(PackType.CLIENT_RESOURCES);
        assertEquals(1, packs.size());
        Pack pack = packs.getFirst();
        assertEquals("dynmus_user_songs", pack.getId());
        // A required pack cannot be turned off, and TOP places it above the other resource packs.
        assertTrue(pack.isRequired());
        assertEquals(Pack.Position.TOP, pack.getDefaultPosition());

        PackResources resources = pack.open();
        assertTrue(read(resources.getRootResource("pack.mcmeta")).contains("\"pack_format\":34"));
        // Each song becomes one sound event of the same id, streamed and naming the file under
        // sounds/.
        assertEquals(JsonParser.parseString("{'foo_bar': {'sounds': [{'name': 'dynmus_user:foo_bar', 'stream': true}]}}"),
                JsonParser.parseString(read(resources.getResource(PackType.CLIENT_RESOURCES, id("sounds.json")))));
        assertEquals("first", read(resources.getResource(PackType.CLIENT_RESOURCES, id("sounds/foo_bar.ogg"))));
        // A name with no song file behind it gives null rather than an error.
        assertNull(resources.getResource(PackType.CLIENT_RESOURCES, id("sounds/other.ogg")));
        // Every registry entry whose sound lies under songs/ must resolve into the user namespace;
        // with only foo_bar present, that is the one id allowed.
        assertTrue(SongRegistry.entries().stream().allMatch(e -> !e.sound.startsWith("songs/")
                || e.resolvedSound.equals(id("foo_bar"))));
    }

    @Test
    void listsSongsByPathPrefix() throws Exception {
        Path songs = Files.createDirectories(game.resolve("config/dynmus/songs"));
        Files.writeString(songs.resolve("alpha.ogg"), "a");
        Files.writeString(songs.resolve("beta.ogg"), "bb");
        PackResources resources = packs(PackType.CLIENT_RESOURCES).getFirst().open();
        List<String> listed = new ArrayList<>();
        // The prefix sounds lists both files, and the final assertion requires them in the order
        // alpha, then beta.
        resources.listResources(PackType.CLIENT_RESOURCES, "dynmus_user", "sounds",
                (loc, supplier) -> listed.add(loc.getPath()));
        // The prefix sounds/b matches part of a file name, so only beta.ogg is listed, and its
        // supplier must still give its content.
        resources.listResources(PackType.CLIENT_RESOURCES, "dynmus_user", "sounds/b", (loc, supplier) -> {
            listed.add(loc.getPath());
            assertEquals("bb", assertDoesNotThrow(() -> read(supplier)));
        });
        // A namespace the pack does not serve lists nothing, so "wrong" must never be added.
        resources.listResources(PackType.CLIENT_RESOURCES, "minecraft", "sounds", (loc, supplier) -> listed.add("wrong"));
        assertEquals(List.of("sounds/alpha.ogg", "sounds/beta.ogg", "sounds/beta.ogg"), listed);
    }

    @Test
    void noPackWithoutSongsOrForServerData() throws Exception {
        // With no songs written, no pack is offered.
        assertEquals(List.of(), packs(PackType.CLIENT_RESOURCES));
        // Files.writeString creates no folders, so config/dynmus/songs must already exist here,
        // made during the start above.
        Files.writeString(game.resolve("config/dynmus/songs/a.ogg"), "a");
        // A song being present does not lead to a user pack for server data.
        assertEquals(List.of(), packs(PackType.SERVER_DATA));
    }
}
