/*
 * Stand-in for the game's HolderSet: a set of registry values, here only the named kind a tag
 * resolves to.
 */
package net.minecraft.core;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A set of registry values. */
public interface HolderSet<T> {
    int size();

    boolean contains(T value);

    /** The resolved values of one tag. */
    record Named<T>(TagKey<T> key, Set<T> values) implements HolderSet<T> {
        @Override
        public int size() {
            return values.size();
        }

        @Override
        public boolean contains(T value) {
            return values.contains(value);
        }
    }
}
