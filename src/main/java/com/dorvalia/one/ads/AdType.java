/*
 * Ad kinds; the tests look up each network's status under Video.
 */
package com.dorvalia.one.ads;

public enum AdType {
    Video
}
