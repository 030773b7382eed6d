/* Stand-in for the login/pay SDK's constants, which can't be had: called members only. */
package com.galnotra.sdk;

public class SdkConstants {
    public static class Preferences {
        public static final String FILE_NAME = "sdk_preferences";
    }
}
