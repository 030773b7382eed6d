/* Stand-in for the login/pay SDK's click listener wrapper, which can't be had: it hands the click on. */
package com.galnotra.sdk;

import android.view.View;

public class ClickListenerWrapper implements View.OnClickListener {

    private final View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
