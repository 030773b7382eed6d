/*
 * Stand-in for the login/pay/support SDK's entry point, which can't be had: called members only.
 * Logins and binds run through BaseLoginStrategy against the sign-in server's stand-in
 * (LoginRequest); the support screen and the analytics service are not here and only log.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.DefaultLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LilithSDK {

    private static final String TAG = "LilithSDK";
    private static final LilithSDK INSTANCE = new LilithSDK();

    final List<SDKObserver> observers = new ArrayList<SDKObserver>();
    CustomerServiceInterface.CustomerServiceListener customerServiceListener;
    Locale locale;
    int orientation;

    public static LilithSDK getInstance() {
        return INSTANCE;
    }

    public static LilithSDK getInstance(Class<LilithSDK> clazz) {
        return INSTANCE;
    }

    public void init(Context context) {
        SDKManager.getInstance().init(context);
    }

    public void unInit() {
        SDKManager.getInstance().unInit();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setInitConfig(Bundle config) {
        SDKManager.getInstance().getConfigParams().putAll(config);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isForeign() {
        return SDKManager.getInstance().getConfigParams().getBoolean("lilith_sdk_foreign", false);
    }

    public void addSDKObserver(SDKObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeSDKObserver(SDKObserver observer) {
        observers.remove(observer);
    }

    /** Shows the login panel: a button for each login type that the config allows. */
    public void startLogin(Activity activity) {
        final Dialog panel = new Dialog(activity);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (final LoginType type : LoginType.values()) {
            BaseLoginStrategy strategy = BaseLoginStrategy.createStrategy(activity, type, DefaultLoginStrategy.class,
                    new BaseLoginStrategy.PreLoginListener() {
                        @Override
                        public void onPreLoginSuccess() {
                            panel.dismiss();
                        }

                        @Override
                        public void onPreLoginError(int errorCode) {
                            for (SDKObserver observer : observers) {
                                observer.onLoginFailed(type, errorCode);
                            }
                        }
                    });
            if (strategy != null) {
                buttons.addView(strategy.createLoginButton());
            }
        }
        panel.setContentView(buttons);
        panel.show();
    }

    public void startSwitchAccount(Activity activity) {
        ((UserManager) SDKManager.getInstance().getManager(0)).currentUser = null;
        startLogin(activity);
    }

    public UserInfo queryCurrentUserInfo() {
        User user = ((UserManager) SDKManager.getInstance().getManager(0)).currentUser;
        if (user == null) {
            return null;
        }
        Set<LoginType> types = new HashSet<LoginType>();
        for (Map.Entry<LoginType, Long> account : LoginRequest.ACCOUNTS.entrySet()) {
            if (account.getValue() == user.getAppUid()) {
                types.add(account.getKey());
            }
        }
        return new UserInfo(types);
    }

    public void bindLogin(Activity activity, final LoginType type) {
        BaseLoginStrategy strategy = BaseLoginStrategy.createStrategy(activity, type, DefaultLoginStrategy.class,
                new BaseLoginStrategy.PreLoginListener() {
                    @Override
                    public void onPreLoginSuccess() {
                    }

                    @Override
                    public void onPreLoginError(int errorCode) {
                        bindFailed(type);
                    }
                });
        if (strategy == null) {
            bindFailed(type);
        } else {
            strategy.startBind();
        }
    }

    private void bindFailed(LoginType type) {
        for (SDKObserver observer : observers) {
            observer.onBindFinish(false, 0, null, type);
        }
    }

    public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener listener) {
        customerServiceListener = listener;
    }

    /** The support screen is a service that can't be had: what it would show is logged. */
    public void showFAQs(Activity activity, Bundle extraInfo) {
        LogUtils.log(TAG, "showFAQs " + extraInfo);
    }

    /** Opens the URL in the browser; the title is left to the browser. */
    public void startBrowserActivity(Activity activity, String url, String title) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void report(String eventName, String eventToken, String[] params) {
        LogUtils.log(TAG, "report " + eventName + " " + eventToken + " " + Arrays.toString(params));
    }

    public void reportWithRevenue(String eventName, String eventToken, String currency, double revenue, String[] params) {
        LogUtils.log(TAG, "reportWithRevenue " + eventName + " " + eventToken + " " + revenue + " " + currency + " "
                + Arrays.toString(params));
    }

    public void reportResume(Activity activity) {
        LogUtils.log(TAG, "reportResume " + activity.getClass().getSimpleName());
    }

    public void reportPause(Activity activity) {
        LogUtils.log(TAG, "reportPause " + activity.getClass().getSimpleName());
    }
}
