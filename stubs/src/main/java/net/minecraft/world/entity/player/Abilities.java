/*
 * Stand-in for the game's Abilities: what a player may do, as the game mode sets it.
 */
package net.minecraft.world.entity.player;

/** Player abilities. */
public class Abilities {
    /** Breaks blocks at once, as in creative mode. */
    public boolean instabuild;
    /** May fly. */
    public boolean mayfly;
}
