/*
 * Stand-in for the game's Pack: a pack the repository offers, with the metadata read from its
 * pack.mcmeta and its place in the pack order.
 */
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/** An offered pack. */
public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata,
                 PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads pack.mcmeta through openPrimary; null when it is missing or unreadable. */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        try (PackResources primary = resources.openPrimary(location)) {
            IoSupplier<InputStream> mcmeta = primary.getRootResource("pack.mcmeta");
            if (mcmeta == null) return null;
            try (InputStream in = mcmeta.get()) {
                JsonObject pack = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("pack");
                // The description must be a plain JSON string here, so a text-component object
                // makes getAsString throw and the method return null; the game reads the
                // description as a text component.
                Metadata metadata = new Metadata(Component.literal(pack.get("description").getAsString()),
                        pack.get("pack_format").getAsInt());
                return new Pack(location, resources, metadata, selectionConfig);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    /** Opens the pack's resources. */
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    /** What pack.mcmeta says. */
    public record Metadata(Component description, int packFormat) {}

    /** Where a pack goes in the order. */
    public enum Position {
        /**
         * Only TOP exists here, while the game's Position also has BOTTOM.
         */
        TOP
    }
}
