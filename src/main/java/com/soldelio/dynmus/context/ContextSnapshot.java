/*
 * Immutable result of one ContextEngine evaluation, plus a signature string built from a subset of
 * its fields so callers can detect context changes with one equality check.
 */
package com.soldelio.dynmus.context;

import net.minecraft.resources.ResourceLocation;

public record ContextSnapshot(ResourceLocation dimension, boolean inCave,
							  ContextSnapshot.CaveTier caveTier, boolean inPseudoMineshaft, double averageDarkness,
							  ContextSnapshot.TimeOfDay time, ContextSnapshot.Weather weather,
							  ContextSnapshot.Temperature temperature, boolean submerged) {

	public enum CaveTier { NONE, SHALLOW, MID, DEEP }

	public enum TimeOfDay { DAY, NIGHT }

	public enum Weather { CLEAR, RAIN, THUNDER }

	public enum Temperature { COLD, TEMPERATE, HOT }

	/** Dimension, cave tier, time, weather, temperature and submersion collapsed into a single comparable string. */
	public String signature() {
		// inCave, inPseudoMineshaft and averageDarkness are left out, so changes to them alone
		// leave the signature unchanged.
		return dimension + "|" + caveTier + "|" + time + "|" + weather + "|" + temperature
				+ "|" + (submerged ? "sub" : "dry");
	}
}
