/* Stand-in for the login/pay SDK's strategy base, which can't be had: called members only. */
package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class BaseStrategy<L, T> {

    protected final T type;
    protected final L callback;
    private final WeakReference<Activity> activityRef;

    public BaseStrategy(Activity activity, T type, L callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.type = type;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activityRef.get();
    }
}
