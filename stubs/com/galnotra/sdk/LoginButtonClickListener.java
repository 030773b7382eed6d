/*
 * Stand-in for the login/pay SDK's login button listener, which can't be had: the strategy's
 * external click listener may take the click; otherwise the strategy's login starts.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

public class LoginButtonClickListener implements View.OnClickListener {

    private final BaseLoginStrategy strategy;

    public LoginButtonClickListener(BaseLoginStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onClick(View v) {
        if (strategy.externalClickListener == null || !strategy.externalClickListener.onButtonClick(v)) {
            strategy.startLogin();
        }
    }
}
