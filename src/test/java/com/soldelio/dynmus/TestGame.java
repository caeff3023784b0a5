/*
 * Test helper that starts the mod as the loader does, in a fresh game folder with fresh buses, and
 * builds the world the host would hand the client.
 */
package com.soldelio.dynmus;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

final class TestGame {
    private TestGame() {}

    /** Constructs the mod in gameDir with no world loaded; returns the mod bus. */
    static IEventBus start(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().screen = null;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        new DynamicMusicReneoforged(modBus);
        // A tick without a world clears the context left by an earlier game.
        tick(1);
        return modBus;
    }

    /** Loads an empty world of the given dimension and effects, with the player at y. */
    static ClientLevel enter(String dimension, String effects, boolean ultraWarm, float temperature, int y) {
        ClientLevel level = new ClientLevel(ResourceLocation.tryParse(dimension),
                new DimensionType(ResourceLocation.tryParse(effects), ultraWarm), new Biome(temperature));
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = new LocalPlayer(new BlockPos(0, y, 0));
        return level;
    }

    static ClientLevel overworld(int y) {
        return enter("minecraft:overworld", "minecraft:overworld", false, 0.8f, y);
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }
}
