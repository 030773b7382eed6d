/*
 * Stand-in for the login/pay SDK's concrete login strategies, which can't be had. A channel's own
 * sign-in (Google, Facebook) is a sign-in service, not rebuilt: it succeeds at once.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public class DefaultLoginStrategy extends BaseLoginStrategy {

    public DefaultLoginStrategy(Activity activity, LoginType type, PreLoginListener callback) {
        super(activity, type, callback);
    }

    @Override
    protected View createButtonView() {
        Button button = new Button(getActivity());
        button.setText(type.name().replace("TYPE_", "").replace("_LOGIN", ""));
        return button;
    }

    @Override
    protected void doPreLogin(Map<String, String> params) {
        notifyPreLoginFinish(true, 0, params);
    }
}
