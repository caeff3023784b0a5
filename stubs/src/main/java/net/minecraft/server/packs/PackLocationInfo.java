/*
 * Stand-in for the game's PackLocationInfo: a pack's id, title, source and known-pack info.
 */
package net.minecraft.server.packs;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** Where a pack comes from. */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {}
