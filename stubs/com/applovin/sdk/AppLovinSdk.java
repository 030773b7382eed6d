/* Stand-in for the AppLovin ad SDK, which is not rebuilt here: there is no ad server to reach. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
        // Only logs, unlike AppLovin, which starts its SDK here.
        Log.d("AppLovinSdk", "initialized for " + context.getPackageName());
    }
}
