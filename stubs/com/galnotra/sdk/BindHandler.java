/*
 * Stand-in for the login/pay SDK's bind handler and the server's bind, which can't be had: the
 * request's channel joins the current account, and the observers are told on the main thread.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public class BindHandler {

    public void bind(final Map<String, String> params, Bundle extras) {
        final LoginType type = LoginRequest.channelOf(params);
        final long uid = Long.parseLong(params.get("app_uid"));
        LoginRequest.ACCOUNTS.put(type, uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKObserver observer : LilithSDK.getInstance().observers) {
                    observer.onBindFinish(true, uid, params.get("app_token"), type);
                }
            }
        });
    }
}
