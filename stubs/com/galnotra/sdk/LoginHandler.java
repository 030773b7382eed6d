/*
 * Stand-in for the login/pay SDK's login handler, which can't be had: it ends a login by setting
 * the current user and telling the observers.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.lang.ref.WeakReference;

public class LoginHandler {

    public WeakReference<BaseLoginStrategy> strategyRef;

    void finishLogin(User user, LoginType type) {
        ((UserManager) SDKManager.getInstance().getManager(0)).currentUser = user;
        for (SDKObserver observer : LilithSDK.getInstance().observers) {
            observer.onLoginFinish(user.getAppUid(), user.getAppToken(), type);
        }
    }
}
