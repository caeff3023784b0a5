/*
 * Stand-in for the loader's ClientTickEvent: posted on the game bus around each client tick; here
 * only the phase after it.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A client tick; listeners pick the phase by type. */
public abstract class ClientTickEvent extends Event {
    /** After the tick. */
    public static class Post extends ClientTickEvent {}
}
