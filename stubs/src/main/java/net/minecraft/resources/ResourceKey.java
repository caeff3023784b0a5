/*
 * Stand-in for the game's ResourceKey: an id within a named registry.
 */
package net.minecraft.resources;

/** Key of an entry: the registry's id and the entry's id. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {}
