/*
 * Test helper that starts the mod as the loader does, in a fresh game folder with fresh buses,
 * builds the world the host would hand the client, and posts the host's events.
 */
package com.soldelio.dynmus;

import com.soldelio.dynmus.context.ContextEngine;
import com.soldelio.dynmus.context.ContextSnapshot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;

final class TestGame {
    private TestGame() {}

    /** Constructs the mod in gameDir with no world loaded; returns the mod bus. */
    static IEventBus start(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        Minecraft mc = Minecraft.getInstance();
        mc.level = null;
        mc.player = null;
        mc.screen = null;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        new DynamicMusicReneoforged(modBus);
        // A tick without a world clears the context left by an earlier game.
        tick(1);
        return modBus;
    }

    /** Writes music.json (single quotes for double) first, then starts. */
    static IEventBus start(Path gameDir, String musicJson) {
        Path file = gameDir.resolve("config/dynmus/music.json");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, musicJson.replace('\'', '"'));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return start(gameDir);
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

    /** An overworld cave of the given block around the player, but for a 3x2x3 air pocket lit at light. */
    static ClientLevel cave(int y, Block wall, int light) {
        ClientLevel level = overworld(y);
        for (int x = -6; x <= 6; x++) {
            for (int dy = -6; dy <= 6; dy++) {
                for (int z = -6; z <= 6; z++) {
                    BlockPos pos = new BlockPos(x, y + dy, z);
                    if (Math.abs(x) <= 1 && Math.abs(z) <= 1 && dy >= 0 && dy <= 1) level.setBlockLight(pos, light);
                    else level.setBlock(pos, wall.defaultBlockState());
                }
            }
        }
        return level;
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** The context computed at once for the current world, as on entering it. */
    static ContextSnapshot context() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        mc.level = null;
        tick(1);
        mc.level = level;
        mc.player = player;
        tick(1);
        return ContextEngine.snapshot();
    }

    static Music music(String soundEvent) {
        return new Music(Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.tryParse(soundEvent))),
                12000, 24000, false);
    }

    static Music select(Music offered, SoundInstance playing) {
        return NeoForge.EVENT_BUS.post(new SelectMusicEvent(offered, playing)).getMusic();
    }

    /** The sound event chosen when offered is offered and nothing plays; null for no music. */
    static String selected(Music offered) {
        Music music = select(offered, null);
        return music == null ? null : music.getEvent().value().getLocation().toString();
    }

    /** What the mod logs while action runs. */
    static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
