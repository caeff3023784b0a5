/*
 * Stand-in for the game's LocalPlayer: the client's own player, with its block position, whether
 * its eyes are under water, and its abilities.
 */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Abilities;

/** The player on this client. */
public class LocalPlayer {
    private final BlockPos position;
    private final Abilities abilities = new Abilities();
    private boolean underWater;

    public LocalPlayer(BlockPos position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public boolean isUnderWater() {
        return underWater;
    }

    public void setUnderWater(boolean underWater) {
        this.underWater = underWater;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean mayFly() {
        return abilities.mayfly;
    }
}
