/*
 * Stand-in for the game's Screen: a menu or overlay the client shows.
 */
package net.minecraft.client.gui.screens;

/** A screen. */
public class Screen {}
