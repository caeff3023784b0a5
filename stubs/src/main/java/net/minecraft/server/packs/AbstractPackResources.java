/*
 * Stand-in for the game's AbstractPackResources: a pack that keeps its location info.
 */
package net.minecraft.server.packs;

/** Base of pack implementations. */
public abstract class AbstractPackResources implements PackResources {
    private final PackLocationInfo location;

    protected AbstractPackResources(PackLocationInfo location) {
        this.location = location;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }
}
