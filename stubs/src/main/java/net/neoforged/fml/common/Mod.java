/*
 * Stand-in for the loader's @Mod: marks the class the loader constructs for a mod id, on the sides
 * named by dist.
 */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** The mod's entry class; its constructor takes the mod bus. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** Mod id. */
    String value();

    /** Sides the class is constructed on. */
    Dist[] dist();
}
