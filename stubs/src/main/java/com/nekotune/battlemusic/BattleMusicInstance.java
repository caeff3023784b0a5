/*
 * Stand-in for the combat-music mod's sound instance: one combat track, stopped once it ends.
 */
package com.nekotune.battlemusic;

/** One combat track. */
public class BattleMusicInstance {
    private boolean stopped;

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
