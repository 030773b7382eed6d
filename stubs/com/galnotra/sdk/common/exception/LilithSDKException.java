/* Stand-in for the login/pay SDK's exception, which can't be had. */
package com.galnotra.sdk.common.exception;

public class LilithSDKException extends Exception {
    public LilithSDKException(String message) {
        super(message);
    }
}
