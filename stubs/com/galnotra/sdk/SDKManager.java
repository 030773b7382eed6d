/*
 * Stand-in for the login/pay SDK's manager, which can't be had: called members only. It holds the
 * app context, the SDK's config (the application's <meta-data> plus pack_name), the user manager
 * and the login and bind handlers.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKManager {

    private static SDKManager instance = new SDKManager();

    private Context appContext = null;
    private final Bundle configParams = new Bundle();
    private final Object[] managers = {new UserManager()};
    private final Object[] handlers = {new LoginHandler(), null, new BindHandler()};

    public static SDKManager getInstance() {
        return instance;
    }

    void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                configParams.putAll(metaData);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn("SDKManager", "no application info", e);
        }
        configParams.putString("pack_name", context.getPackageName());
    }

    /** Drops the context, the config and the signed-in user. */
    void unInit() {
        instance = new SDKManager();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return appContext == null ? null : appContext.getSharedPreferences(name, mode);
    }

    public Object getManager(int index) {
        return managers[index];
    }

    public Object getHandler(int index) {
        return handlers[index];
    }

    public Bundle getConfigParams() {
        return configParams;
    }

    public Context getAppContext() {
        return appContext;
    }
}
