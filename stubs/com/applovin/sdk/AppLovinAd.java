/* Stand-in for the AppLovin ad SDK, which is not rebuilt here: called members only. */
package com.applovin.sdk;

public interface AppLovinAd {
}
