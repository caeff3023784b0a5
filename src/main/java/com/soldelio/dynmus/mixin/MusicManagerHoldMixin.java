/*
 * Keeps the current music track playing while a world loads. It cancels MusicManager's tick and
 * stopPlaying at their start when dynmus is enabled, music volume is above zero, the player is
 * absent or the level-receiving screen is showing, and the current track is still active in the
 * sound manager.
 */
package com.soldelio.dynmus.mixin;

import com.soldelio.dynmus.config.DynmusConfig;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public abstract class MusicManagerHoldMixin {

	@Shadow
	@Nullable
	private SoundInstance currentMusic;

	private static boolean dynmus$shouldHold() {
		if (!DynmusConfig.get().settings.enabled) {
			return false;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.options.getSoundSourceVolume(SoundSource.MUSIC) <= 0.0f) {
			return false;
		}
		// A null player or the ReceivingLevelScreen marks the loading phase; once the player
		// exists outside that screen, vanilla handling resumes.
		return mc.player == null || mc.screen instanceof ReceivingLevelScreen;
	}

	private boolean dynmus$holdingActiveTrack() {
		// currentMusic is checked before it is passed to isActive, and a finished track is not
		// held, so vanilla can then pick a new one.
		return dynmus$shouldHold() && this.currentMusic != null
				&& Minecraft.getInstance().getSoundManager().isActive(this.currentMusic);
	}

	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void dynmus$holdMusicThroughLoad(CallbackInfo ci) {
		if (this.dynmus$holdingActiveTrack()) {
			ci.cancel();
		}
	}

	@Inject(method = "stopPlaying()V", at = @At("HEAD"), cancellable = true)
	private void dynmus$keepPlayingWhileLoading(CallbackInfo ci) {
		if (this.dynmus$holdingActiveTrack()) {
			ci.cancel();
		}
	}
}
