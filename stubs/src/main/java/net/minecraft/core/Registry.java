/*
 * Stand-in for the game's Registry: values by id, and tags. A tag is loaded, as the game loads a
 * mod's data, from the classpath file data/<namespace>/tags/<registry>/<name>.json, whose "values"
 * name ids or "#tag" references; with no such file, the tag holds the values registered in it.
 */
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Values by id, with tags resolved once and kept. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, Set<TagKey<T>>> builtInTags = new HashMap<>();
    private final Map<TagKey<T>, Optional<HolderSet.Named<T>>> tags = new HashMap<>();
    private ClassLoader data = Registry.class.getClassLoader();

    public void register(ResourceLocation id, T value, Set<TagKey<T>> valueTags) {
        byId.put(id, value);
        builtInTags.put(value, valueTags);
    }

    @Nullable
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    /** The tag's values; empty when it names none. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> key) {
        Optional<HolderSet.Named<T>> tag = tags.get(key);
        if (tag == null) {
            tag = load(key);
            tags.put(key, tag);
        }
        return tag;
    }

    /** Host side: drops the loaded tags and reads them again from the given data. */
    public void loadTags(ClassLoader from) {
        data = from;
        tags.clear();
    }

    private Optional<HolderSet.Named<T>> load(TagKey<T> key) {
        ResourceLocation id = key.location();
        String file = "data/" + id.getNamespace() + "/tags/" + key.registry().location().getPath()
                + "/" + id.getPath() + ".json";
        Set<T> values = new LinkedHashSet<>();
        try (InputStream in = data.getResourceAsStream(file)) {
            if (in == null) {
                builtInTags.forEach((value, valueTags) -> {
                    if (valueTags.contains(key)) values.add(value);
                });
            } else {
                for (JsonElement element : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("values")) {
                    String name = element.getAsString();
                    if (name.startsWith("#")) {
                        getTag(TagKey.create(key.registry(), ResourceLocation.tryParse(name.substring(1))))
                                .ifPresent(named -> values.addAll(named.values()));
                    } else if (get(ResourceLocation.tryParse(name)) != null) {
                        values.add(get(ResourceLocation.tryParse(name)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values.isEmpty() ? Optional.empty() : Optional.of(new HolderSet.Named<>(key, values));
    }
}
