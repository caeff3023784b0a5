/*
 * Replaces the instance returned by SimpleSoundInstance.forMusic with one at a changed pitch. A
 * configured fixed dimension takes a constant pitch. Otherwise the chance and size of a shift
 * depend on how far the day tick lies from the config's anchor.
 */
package com.soldelio.dynmus.mixin;

import com.soldelio.dynmus.config.DynmusConfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SimpleSoundInstance.class, priority = 80)
public class SimpleSoundInstancePitchMixin {

	@Inject(method = "forMusic", at = @At("RETURN"), cancellable = true)
	private static void dynmus$changePitch(SoundEvent music, CallbackInfoReturnable<SimpleSoundInstance> ci) {
		DynmusConfig.DynamicPitch config = DynmusConfig.get().settings.dynamicPitch;
		if (!config.activated) {
			return;
		}

		Minecraft client = Minecraft.getInstance();
		if (client.level == null) {
			return;
		}

		if (config.fixedPitchDimension != null && !config.fixedPitchDimension.isEmpty()
				&& client.level.dimension().location().toString().equals(config.fixedPitchDimension)) {
			float fixed = (float) config.fixedPitch;
			// A fixed pitch of exactly 1.0 keeps the vanilla instance, and the return below skips
			// the random path either way.
			if (fixed != 1.0f) {
				ci.setReturnValue(new SimpleSoundInstance(
						music.getLocation(), SoundSource.MUSIC, 1.0f, fixed,
						SoundInstance.createUnseededRandom(), false, 0,
						SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
			}
			return;
		}

		Random random = new Random();
		// delta grows linearly with the distance from the anchor tick, and chance is 1 - delta, so
		// once delta reaches 1 no shift ever happens.
		double absTime = Math.abs((client.level.getDayTime() % 24000L) - config.getAnchor());
		double delta = absTime * 0.0001832172957;
		double chance = Mth.lerp(delta, 1.0, 0.0);

		if (random.nextDouble() < chance) {
			// At delta 0, minPitch is -12 semitones; maxPitch falls between -4 and a random value
			// in [-1, 0], and note is drawn between the two; faster flips both bounds upward.
			double minPitch = Mth.lerp(delta, -12.0, 0.0);
			double maxPitch = Mth.lerp(random.nextDouble(), minPitch / 3.0, random.nextDouble() * -1.0);
			double note = Mth.lerp(random.nextDouble(),
					config.faster ? -minPitch : minPitch,
					config.faster ? -maxPitch : maxPitch);
			// Semitones to a pitch factor: note -12 gives 0.5, note 12 gives 2.0.
			double newPitch = Math.pow(2.0, note / 12.0);

			ci.setReturnValue(new SimpleSoundInstance(
					music.getLocation(), SoundSource.MUSIC, 1.0f, (float) newPitch,
					SoundInstance.createUnseededRandom(), false, 0,
					SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
		}
	}
}
