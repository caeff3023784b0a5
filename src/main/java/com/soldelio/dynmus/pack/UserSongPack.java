/*
 * Serves the .ogg files in the songs folder as an in-memory client resource pack under one
 * namespace. The constructor scans the folder once into a map from sanitized id to file path, then
 * builds sounds.json from that map, so the two always agree for the life of an instance. Lookups
 * then answer pack.mcmeta from a literal, sounds.json from the cached bytes, and sounds/<id>.ogg
 * by opening the mapped file. A file added after construction is only seen by a new instance.
 */
package com.soldelio.dynmus.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelio.dynmus.DynamicMusicReneoforged;
import com.soldelio.dynmus.config.DynmusConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Virtual (in-memory) client resource pack that exposes the .ogg files in
 * {@code config/dynmus/songs/} as sound events.
 *
 * For every file {@code config/dynmus/songs/Foo Bar.ogg} it provides a sound event
 * {@code dynmus_user:foo_bar} (streamed from the file). The generated sounds.json
 * and pack.mcmeta are served from memory.
 */
public class UserSongPack extends AbstractPackResources {

    public static final String NAMESPACE = "dynmus_user";

    /** pack_format declared in the generated pack.mcmeta. */
    public static final int PACK_FORMAT = 34;

    /** songKey (sanitized file base name) -> path of the .ogg on disk */
    private final Map<String, Path> songs;
    /**
     * Encoded once in the constructor; each sounds.json request gets a fresh stream over these
     * same bytes.
     */
    private final byte[] soundsJson;

    public UserSongPack(PackLocationInfo location) {
        super(location);
        // The order matters because soundsJson is generated from the map scanned here.
        this.songs = scanSongs();
        this.soundsJson = generateSoundsJson(songs);
    }

    /** Sound event id for a song file. */
    public static ResourceLocation soundEventIdFor(String fileName) {
        // Uses the same sanitize as scanSongs, so a file name yields the key its event was
        // registered under, e.g. "Foo Bar.ogg" gives dynmus_user:foo_bar.
        return ResourceLocation.fromNamespaceAndPath(NAMESPACE, sanitize(fileName));
    }

    /** Identifier-safe form of a file name: lowercase a-z 0-9 _ - . , rest -> _ */
    private static String sanitize(String fileName) {
        // Lowercasing first lets ".OGG" be stripped as well.
        String base = fileName.toLowerCase(Locale.ROOT);
        if (base.endsWith(".ogg")) base = base.substring(0, base.length() - 4);
        StringBuilder out = new StringBuilder(base.length());
        for (char c : base.toCharArray()) {
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.';
            // Every character outside the allowed set becomes an underscore, so "foo bar" becomes
            // "foo_bar".
            out.append(ok ? c : '_');
        }
        return out.toString();
    }

    /** All .ogg files currently in the songs folder, keyed by sanitized song id. */
    public static Map<String, Path> scanSongs() {
        Map<String, Path> map = new LinkedHashMap<>();
        Path dir = DynmusConfig.songsDir();
        // A missing folder yields an empty map, which makes isEmpty true and getNamespaces empty.
        if (!Files.isDirectory(dir)) return map;
        try (Stream<Path> files = Files.list(dir)) {
            // Sorting makes name collisions resolve the same way each run: when "Foo Bar.ogg" and
            // "foo_bar.ogg" both give foo_bar, the one first in path order keeps the id and the
            // other is only logged.
            files.filter(f -> f.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".ogg"))
                    .sorted()
                    .forEach(f -> {
                        String id = sanitize(f.getFileName().toString());
                        if (map.putIfAbsent(id, f) != null) {
                            DynamicMusicReneoforged.LOGGER.warn("Two song files in config/dynmus/songs map "
                                    + "to the same id '{}'; ignoring {}", id, f.getFileName());
                        }
                    });
        } catch (IOException e) {
            // The failure is logged and the entries added before it are still returned.
            DynamicMusicReneoforged.LOGGER.error("Could not scan config/dynmus/songs", e);
        }
        return map;
    }

    private static byte[] generateSoundsJson(Map<String, Path> songs) {
        JsonObject root = new JsonObject();
        for (String id : songs.keySet()) {
            JsonObject event = new JsonObject();
            JsonArray sounds = new JsonArray();
            JsonObject sound = new JsonObject();
            // The name points back into this namespace, and the sound system resolves it to
            // sounds/<id>.ogg, which getResource serves from disk; stream true plays it from the
            // file rather than loading it whole.
            sound.addProperty("name", NAMESPACE + ":" + id);
            sound.addProperty("stream", true);
            sounds.add(sound);
            event.add("sounds", sounds);
            root.add(id, event);
        }
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] packMcmeta() {
        return ("{\"pack\":{\"pack_format\":" + PACK_FORMAT
                + ",\"description\":\"Dynamic Music Reneoforged user songs (config/dynmus/songs)\"}}")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- PackResources ----

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        // Only a top-level pack.mcmeta exists; every other root path, nested ones included,
        // returns null.
        if (path.length == 1 && path[0].equals("pack.mcmeta")) {
            return () -> new ByteArrayInputStream(packMcmeta());
        }
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        if (type != PackType.CLIENT_RESOURCES || !location.getNamespace().equals(NAMESPACE)) return null;
        String path = location.getPath();
        if (path.equals("sounds.json")) {
            return () -> new ByteArrayInputStream(soundsJson);
        }
        if (path.startsWith("sounds/") && path.endsWith(".ogg")) {
            // Strips the prefix and extension to recover the map key, e.g. sounds/foo_bar.ogg
            // gives foo_bar; an unknown key falls through to null.
            String id = path.substring("sounds/".length(), path.length() - ".ogg".length());
            Path file = songs.get(id);
            if (file != null) {
                // The file is opened only when the supplier is called, so a file removed after
                // scanning fails then with an IOException.
                return () -> Files.newInputStream(file);
            }
        }
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, PackResources.ResourceOutput output) {
        // Only the .ogg entries are listed; sounds.json is reachable through getResource but never
        // enumerated here.
        if (type != PackType.CLIENT_RESOURCES || !namespace.equals(NAMESPACE)) return;
        for (String id : songs.keySet()) {
            String resourcePath = "sounds/" + id + ".ogg";
            // A plain prefix test: a path of "sounds" matches every song, and an unrelated path
            // matches none.
            if (resourcePath.startsWith(path)) {
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(NAMESPACE, resourcePath);
                // Going through getResource makes listed entries open exactly as direct lookups
                // do.
                output.accept(loc, getResource(type, loc));
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // The namespace is reported only when at least one song exists, matching isEmpty.
        return type == PackType.CLIENT_RESOURCES && !songs.isEmpty() ? Set.of(NAMESPACE) : Set.of();
    }

    /**
     * Nothing to release, since every stream is opened per request and closed by whoever reads it.
     */
    @Override
    public void close() {
    }

    /** True when there are no songs to expose -- used to skip registering an empty pack. */
    public boolean isEmpty() {
        return songs.isEmpty();
    }
}
