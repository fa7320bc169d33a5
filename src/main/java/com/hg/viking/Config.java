package com.hg.viking;

public class Config {
    public static final boolean ALL_LEVELS_UNLOCKED            = false;
    public static final boolean FREE_VERSION                   = false;
    public static final boolean DEBUG_MODE                     = BuildConfig.DEBUG;

    // Ad default values
    public static final boolean ADMOB = false;
    public static final boolean ADMOB_INTERSTITIALS = false;
    /**
     * Banner size in the units the ad layout uses. It must match the ad format that is requested.
     */
    public static final float AD_HEIGHT = 48.0f;    //< Actual height for displaying advertisment, depending on ad format
    public static final float AD_WIDTH  = 320.0f;   //< Actual width for displaying advertisment, depending on ad format
    /**
     * Product id passed to InAppBilling.isItemPurchased. When that purchase is found, AdListener
     * disallows ads.
     */
    public static final String INAPP_PURCHASE_REMOVE_ADS       = "remove_ads";
    public static final String INAPP_PURCHASE_UNLOCK_ALL_LEVELS= "unlock_all_levels";
    public static boolean LOW_PERFORMANCE = false;
    public static boolean SMALL_VERSION = false;
    public static boolean HD_VERSION = false;
    public static boolean KEY_CONTROL = false;
    public static boolean XPERIA_PLAY_CONTROL = false;
    /**
     * Pointer travel threshold used by input handling.
     */
    public static int POINTER_MOVE_DISTANCE     = 40;
}
