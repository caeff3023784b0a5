/*
 * Stand-in for the host's start: does the game loader's part for this mod and no more. It points
 * the loader's paths at a game folder, constructs the @Mod class with a mod bus, collects client
 * packs, builds a world from key=value settings, ticks it and asks for music, printing each answer.
 */
package example;

import com.google.gson.JsonParser;
import com.soldelio.dynmus.DynamicMusicReneoforged;
import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.context.ContextEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Arguments: a game folder (default run) and settings dimension, y, cave (block id), light, time,
 * weather (clear, rain, thunder), temperature, underwater, creative.
 */
public final class HostStart {
    private HostStart() {}

    public static void main(String[] args) {
        Path gameDir = Path.of("run");
        Map<String, String> settings = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0) gameDir = Path.of(arg);
            else settings.put(arg.substring(0, eq), arg.substring(eq + 1));
        }

        FMLPaths.setGameDir(gameDir);
        ModList.get().setLoaded(DynamicMusicReneoforged.MOD_ID, true);
        IEventBus modBus = BusBuilder.builder().build();
        new DynamicMusicReneoforged(modBus);
        // Only client resource packs are collected here; the game also posts AddPackFindersEvent
        // for server data packs, which this start never does.
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(HostStart::printPack)));

        ResourceLocation dimension = ResourceLocation.tryParse(settings.getOrDefault("dimension", "minecraft:overworld"));
        ResourceLocation effects = Set.of(BuiltinDimensionTypes.NETHER_EFFECTS, BuiltinDimensionTypes.END_EFFECTS)
                .contains(dimension) ? dimension : BuiltinDimensionTypes.OVERWORLD_EFFECTS;
        ClientLevel level = new ClientLevel(dimension,
                new DimensionType(effects, effects.equals(BuiltinDimensionTypes.NETHER_EFFECTS)),
                new Biome(Float.parseFloat(settings.getOrDefault("temperature", "0.8"))));
        BlockPos pos = new BlockPos(0, Integer.parseInt(settings.getOrDefault("y", "64")), 0);
        if (settings.containsKey("cave")) {
            // The block fills a cube around the player but for a 3x2x3 air pocket, roof included.
            BlockState wall = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(settings.get("cave"))).defaultBlockState();
            int light = Integer.parseInt(settings.getOrDefault("light", "0"));
            for (int x = -8; x <= 8; x++) {
                for (int y = -8; y <= 8; y++) {
                    for (int z = -8; z <= 8; z++) {
                        boolean pocket = Math.abs(x) <= 1 && Math.abs(z) <= 1 && y >= 0 && y <= 1;
                        if (pocket) level.setBlockLight(pos.offset(x, y, z), light);
                        else level.setBlock(pos.offset(x, y, z), wall);
                    }
                }
            }
        }
        level.setDayTime(Long.parseLong(settings.getOrDefault("time", "1000")));
        String weather = settings.getOrDefault("weather", "clear");
        level.setWeather(!weather.equals("clear"), weather.equals("thunder"));

        LocalPlayer player = new LocalPlayer(pos);
        boolean underwater = Boolean.parseBoolean(settings.get("underwater"));
        boolean creative = Boolean.parseBoolean(settings.get("creative"));
        player.setUnderWater(underwater);
        player.getAbilities().instabuild = creative;
        player.getAbilities().mayfly = creative;
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = player;

        // The context is computed on the first tick and every 20th after it, so this runs until
        // one computation sees the submersion state settled.
        DynmusConfig.Submersion submersion = DynmusConfig.get().settings.submersion;
        int settle = Math.max(20, Math.max(submersion.ticksToSubmerge, submersion.ticksToSurface));
        // Ticks are posted back to back, not twenty a second as in the game; settle is rounded up
        // to a multiple of 20, so a settle of 30 gives ticks 0 through 40.
        for (int tick = 0; tick <= (settle + 19) / 20 * 20; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        System.out.println("context: " + ContextEngine.snapshot());

        Music offered = underwater ? Musics.UNDER_WATER : creative ? Musics.CREATIVE : Musics.GAME;
        Music chosen = selectMusic(offered, null);
        if (chosen != null) selectMusic(offered, SimpleSoundInstance.forMusic(chosen.getEvent().value()));
    }

    private static Music selectMusic(Music offered, SoundInstance playing) {
        Music music = NeoForge.EVENT_BUS.post(new SelectMusicEvent(offered, playing)).getMusic();
        System.out.println("music" + (playing != null ? " (while " + playing.getLocation() + " plays)" : "") + ": "
                + (music == null ? "none" : music.getEvent().value().getLocation() + ", delay "
                + music.getMinDelay() + ".." + music.getMaxDelay() + " ticks, replace " + music.replaceCurrentMusic()));
        return music;
    }

    private static void printPack(Pack pack) {
        System.out.println("pack " + pack.getId() + (pack.isRequired() ? ", required" : "") + ", " + pack.getDefaultPosition());
        try (PackResources resources = pack.open()) {
            for (String namespace : resources.getNamespaces(PackType.CLIENT_RESOURCES)) {
                IoSupplier<InputStream> sounds = resources.getResource(PackType.CLIENT_RESOURCES,
                        ResourceLocation.fromNamespaceAndPath(namespace, "sounds.json"));
                if (sounds != null) {
                    try (InputStream in = sounds.get()) {
                        for (String event : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject().keySet()) {
                            System.out.println("  sound event " + namespace + ":" + event);
                        }
                    }
                }
                resources.listResources(PackType.CLIENT_RESOURCES, namespace, "sounds", (id, file) -> {
                    try (InputStream in = file.get()) {
                        System.out.println("  " + id + ": " + in.readAllBytes().length + " bytes");
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
