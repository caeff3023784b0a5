/*
 * Stand-in for the game's PackType: client resources or server data.
 */
package net.minecraft.server.packs;

/** The two kinds of pack. */
public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
