/*
 * Sets up the SDK once when the process starts: init first, then locale, then a config Bundle
 * placing a view at the bottom left, then orientation 1. onTerminate reverses it with unInit,
 * though Android does not call onTerminate on production devices.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;

import com.galnotra.sdk.LilithSDK;

import java.util.Locale;

/**
 * Title: BaseApplication Description: 应用程序
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        LilithSDK.getInstance(LilithSdkHelper.SDK_CLASS).init(this);
        LilithSDK.getInstance(LilithSdkHelper.SDK_CLASS).setLocale(Locale.getDefault());
        Bundle bundle = new Bundle();
        bundle.putInt("PlayPhoneGravity", Gravity.BOTTOM|Gravity.LEFT);
        LilithSDK.getInstance(LilithSdkHelper.SDK_CLASS).setInitConfig(bundle);
        LilithSDK.getInstance(LilithSdkHelper.SDK_CLASS).setOrientation(1);



    }


	@Override
	public void onTerminate() {
        super.onTerminate();

        LilithSDK.getInstance(LilithSdkHelper.SDK_CLASS).unInit();
	}


}
