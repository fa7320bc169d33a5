// Reads the haptics device stand-in (stubs/native/hg_haptic.c): the effects it was asked to play.
package com.hg.host;

public class Haptics {
    static {
        System.loadLibrary("hg_haptic");
    }

    /** Effect ids played on the device since the library loaded, oldest first. */
    public static native int[] playedEffects();
}
