/*
 * Adds the user song pack to the client resource repository when pack finders are collected. Each
 * run of the repository source builds a fresh UserSongPack, which rescans the songs folder, and
 * stops if it holds no songs. Otherwise the single instance is wrapped in a Pack that is required
 * and fixed at the top position.
 */
package com.soldelio.dynmus.pack;

import com.soldelio.dynmus.DynamicMusicReneoforged;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Adds the {@link UserSongPack} to the client resource pack repository as a
 * required pack placed at the top of the pack order. Nothing is added when the
 * songs folder holds no songs.
 */
public final class UserSongPackFinder {

    private static final String PACK_ID = "dynmus_user_songs";

    private UserSongPackFinder() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        // The pack is built inside the source rather than here, so every repository load rescans
        // the folder.
        event.addRepositorySource(consumer -> {
            PackLocationInfo location = new PackLocationInfo(
                    PACK_ID,
                    Component.literal("Dynamic Music user songs"),
                    PackSource.BUILT_IN,
                    Optional.empty());

            UserSongPack packResources = new UserSongPack(location);
            if (packResources.isEmpty()) return; // nothing in config/dynmus/songs yet

            // Both methods return the instance already built, so opening the pack never rescans or
            // re-reads the folder.
            Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
                @Override
                public UserSongPack openPrimary(PackLocationInfo info) {
                    return packResources;
                }

                @Override
                public UserSongPack openFull(PackLocationInfo info, Pack.Metadata metadata) {
                    return packResources;
                }
            };

            // The metadata is read through openPrimary, i.e. the generated pack.mcmeta; a null
            // result means no pack is offered.
            Pack pack = Pack.readMetaAndCreate(
                    location, supplier, PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, true));
            if (pack != null) {
                consumer.accept(pack);
                // The count comes from a second scan, so it reflects the folder at the time of
                // logging.
                DynamicMusicReneoforged.LOGGER.info("Registered user song pack with {} track(s)",
                        UserSongPack.scanSongs().size());
            }
        });
    }
}
