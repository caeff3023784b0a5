/*
 * Sets up the client-only mod: it loads the configuration and song list, then hooks pack
 * registration onto the mod bus and per-tick context updates and music selection onto the game
 * bus, and finally runs the two compatibility probes.
 */
package com.soldelio.dynmus;

import com.soldelio.dynmus.compat.BattleMusicCompat;
import com.soldelio.dynmus.compat.DelayModCompat;
import com.soldelio.dynmus.config.DynmusConfig;
import com.soldelio.dynmus.context.ContextEngine;
import com.soldelio.dynmus.music.MusicSelector;
import com.soldelio.dynmus.music.SongRegistry;
import com.soldelio.dynmus.pack.UserSongPackFinder;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only entry point:
 * <ul>
 *   <li>config + song registry load from the config directory,</li>
 *   <li>a pack finder registers the user song audio with the client's resources,</li>
 *   <li>the context engine is updated once per client tick,</li>
 *   <li>the music selector answers the music selection event.</li>
 * </ul>
 */
@Mod(value = "dynmus", dist = Dist.CLIENT)
public class DynamicMusicReneoforged {
    public static final String MOD_ID = "dynmus";
    public static final Logger LOGGER = LoggerFactory.getLogger("Dynamic Music Reneoforged");

    public DynamicMusicReneoforged(IEventBus modBus) {
        DynmusConfig.load();
        SongRegistry.load();

        // Pack finders are registered through the mod-lifecycle bus, unlike the gameplay listeners
        // below, which go on NeoForge.EVENT_BUS.
        modBus.addListener(UserSongPackFinder::onAddPackFinders);

        // The lambda's parameter type subscribes to the post-tick phase only, and the event object
        // itself is ignored.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> ContextEngine.onClientTick());
        // LOW priority makes this listener run after the normal-priority listeners of the same
        // event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, MusicSelector::onSelectMusic);

        BattleMusicCompat.init();
        DelayModCompat.logDetection();
    }
}
