/*
 * Stand-in for the combat-music mod's main class: the public static state BattleMusicCompat reads
 * by reflection, the track playing and the tracks queued.
 */
package com.nekotune.battlemusic;

import java.util.ArrayList;
import java.util.List;

/** Combat music state. */
public class BattleMusic {
    /** The combat track playing, or null. */
    public static BattleMusicInstance playing;
    /** Combat tracks waiting to start. */
    public static final List<BattleMusicInstance> QUEUED_TO_PLAY = new ArrayList<>();
}
