/*
 * Stand-in for the game's LightLayer: sky light or block light.
 */
package net.minecraft.world.level;

/** The two kinds of light. */
public enum LightLayer {
    SKY, BLOCK
}
