/*
 * Stand-in for the login/pay SDK's login answer handling, which can't be had: it builds the user
 * from the sign-in server's answer, lets the strategy run its own steps after login, and otherwise
 * finishes the login.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import org.json.JSONObject;

import java.util.Map;

public class LoginRequestCallback {

    private final LoginHandler handler;
    private final BaseLoginStrategy strategy;

    public LoginRequestCallback(LoginHandler handler, Map<String, String> params, Bundle extras) {
        this.handler = handler;
        // Held for the request's lifetime, while the handler keeps only a weak reference.
        this.strategy = handler.strategyRef.get();
    }

    void onResponse(JSONObject response) {
        User user = new User(response.optLong("app_uid"), response.optString("app_token"));
        BaseLoginStrategy.LoginSuccessListener listener = new BaseLoginStrategy.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(User user) {
                handler.finishLogin(user, strategy.type);
            }
        };
        if (!strategy.executeAfterLogin(user, response, listener)) {
            listener.onLoginSuccess(user);
        }
    }
}
