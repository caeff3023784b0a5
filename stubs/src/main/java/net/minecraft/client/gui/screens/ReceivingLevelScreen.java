/*
 * Stand-in for the game's ReceivingLevelScreen: shown while the client receives a world.
 */
package net.minecraft.client.gui.screens;

/** The world-loading screen. */
public class ReceivingLevelScreen extends Screen {}
