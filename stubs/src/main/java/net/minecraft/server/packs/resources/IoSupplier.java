/*
 * Stand-in for the game's IoSupplier: opens a resource when asked.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** A supplier that may fail with an IOException. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
