/*
 * Stand-in for the Ampiri SDK's ResponseStatus. The ad network is a service, not rebuilt here.
 */
package com.ampiri.sdk.mediation;

public enum ResponseStatus {
    OK,
    NO_FILL,
    ERROR
}
