/*
 * Stand-in for the game's RepositorySource: offers packs to the pack repository.
 */
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** A source of packs. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
