/*
 * Stand-in for the loader's FMLPaths: folders below the game folder, which the host sets (the
 * working directory until it does).
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Well-known folders of the running game. */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** Host side: the game folder all paths resolve against. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
