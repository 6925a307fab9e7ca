package com.dorvalia.one.ads;

/**
 * SQUARE and LONG are shown upright, SQUARE_ROTATION turned by 90 degrees.
 */
public enum AdNativeType {
    /**
     * Chosen through AdConfig.nativeAdType for the native banner.
     */
    SQUARE,
    SQUARE_ROTATION,
    LONG
}
