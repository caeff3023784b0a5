/*
 * Stand-in for the game's PackResources: the files of an open pack, at its root and by namespaced
 * path.
 */
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** An open pack. */
public interface PackResources extends AutoCloseable {
    @Nullable
    IoSupplier<InputStream> getRootResource(String... path);

    @Nullable
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    /** Hands each resource of the namespace whose path starts with path to the output. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    PackLocationInfo location();

    @Override
    void close();

    /** Receives listed resources. */
    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {}
}
