/*
 * Lets ambient music yield to another mod's combat music without a compile-time link. init
 * resolves two public static fields and one method by name once, and isBattleMusicActive reads
 * them on every call. The static active flag is shared state between the two, and any lookup or
 * read failure clears it for the rest of the session.
 */
package com.soldelio.dynmus.compat;

import com.soldelio.dynmus.DynamicMusicReneoforged;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import net.neoforged.fml.ModList;

/** Detects "Battle Music" through reflection, so it is never a hard dependency. */
public final class BattleMusicCompat {
    /**
     * Starts false, so queries made before init, or without the mod present, return false without
     * touching reflection.
     */
    private static boolean active = false;
    private static Field playingField;
    private static Field queuedField;
    private static Method isStoppedMethod;

    private BattleMusicCompat() {}

    public static void init() {
        // Leaves active false when no mod with id battlemusic is loaded.
        if (!ModList.get().isLoaded("battlemusic")) return;
        try {
            Class<?> battleMusic = Class.forName("com.nekotune.battlemusic.BattleMusic");
            // getField finds only public members; these are read as static fields
            playingField = battleMusic.getField("playing");
            queuedField = battleMusic.getField("QUEUED_TO_PLAY");
            isStoppedMethod = Class.forName("com.nekotune.battlemusic.BattleMusicInstance").getMethod("isStopped");
            // Set only after all three lookups succeed, so a partial lookup never enables reads.
            active = true;
            DynamicMusicReneoforged.LOGGER.info("Battle Music detected - ambient music will yield to combat tracks");
        } catch (ReflectiveOperationException e) {
            DynamicMusicReneoforged.LOGGER.warn("Battle Music is present but its internals changed ({}); "
                    + "combat-music arbitration disabled - both mods still work, "
                    + "ambient music just won't pause during fights", e.toString());
            active = false;
        }
    }

    /** True while Battle Music is currently playing OR queued to start. */
    public static boolean isBattleMusicActive() {
        if (!active) return false;
        try {
            Object playing = playingField.get(null);
            // A non-Boolean result throws ClassCastException, which the catch below handles.
            if (playing != null && !(Boolean) isStoppedMethod.invoke(playing)) return true;
            Object queued = queuedField.get(null);
            // A null or non-Collection value counts as nothing queued.
            return queued instanceof Collection<?> q && !q.isEmpty();
        } catch (ReflectiveOperationException | ClassCastException e) {
            DynamicMusicReneoforged.LOGGER.warn("Battle Music state read failed ({}); arbitration disabled", e.toString());
            // Clearing the flag stops later calls from retrying the failing read and logging the
            // warning again.
            active = false;
            return false;
        }
    }
}
