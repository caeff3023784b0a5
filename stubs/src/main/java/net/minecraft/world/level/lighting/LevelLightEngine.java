/*
 * Stand-in for the game's LevelLightEngine: hands out a reader per light layer.
 */
package net.minecraft.world.level.lighting;

import java.util.function.Function;

import net.minecraft.world.level.LightLayer;

/** A level's light, by layer. */
public class LevelLightEngine {
    private final Function<LightLayer, LayerLightEventListener> layers;

    public LevelLightEngine(Function<LightLayer, LayerLightEventListener> layers) {
        this.layers = layers;
    }

    public LayerLightEventListener getLayerListener(LightLayer layer) {
        return layers.apply(layer);
    }
}
