/*
 * Stand-in for the game's Component: text shown to the player.
 */
package net.minecraft.network.chat;

/** Display text. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
