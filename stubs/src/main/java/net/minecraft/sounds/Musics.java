/*
 * Stand-in for the game's Musics: the vanilla music choices the code compares against, one
 * instance each.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Vanilla music. */
public final class Musics {
    public static final Music GAME = create("music.game", 12000, 24000, false);
    public static final Music CREATIVE = create("music.creative", 12000, 24000, false);
    public static final Music UNDER_WATER = create("music.under_water", 12000, 24000, false);
    public static final Music END_BOSS = create("music.dragon", 0, 0, true);
    public static final Music CREDITS = create("music.credits", 0, 0, true);

    private Musics() {}

    private static Music create(String event, int minDelay, int maxDelay, boolean replace) {
        return new Music(Holder.direct(SoundEvent.createVariableRangeEvent(
                ResourceLocation.withDefaultNamespace(event))), minDelay, maxDelay, replace);
    }
}
