/*
 * Stand-in for the loader's NeoForge class: holds the game event bus, a real bus from BusBuilder.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Game-wide event bus. */
public final class NeoForge {
    /** Not final, so a host that starts the game again can give it a fresh bus. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
