/*
 * Stand-in for the Facebook Audience Network SDK's Ad. The ad network is a service, not rebuilt here.
 */
package com.facebook.ads;

public interface Ad {
}
