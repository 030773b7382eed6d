/*
 * Stand-in for the login/pay SDK's observer, which can't be had: the SDK tells each added observer
 * of login, bind and pay results on the main thread.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

public abstract class SDKObserver {

    protected void onLoginFinish(long userId, String authToken, LoginType loginType) {
    }

    protected void onLoginFailed(LoginType type, int errCode) {
    }

    protected void onBindFinish(boolean result, long userId, String authToken, LoginType loginType) {
    }

    protected void onPayFinish(boolean result, int errorCode, String skuId, PayType payType) {
    }
}
