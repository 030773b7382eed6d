/*
 * Stand-in for the login/pay SDK's login types, which can't be had. The third-party channels share
 * one login type and differ by auth type; -1 leaves that key out of a request.
 */
package com.galnotra.sdk.common.constant;

public enum LoginType {
    TYPE_AUTO_LOGIN(0, -1),
    TYPE_QUICK_LOGIN(1, -1),
    TYPE_LILITH_LOGIN(2, -1),
    TYPE_MOBILE_LOGIN(3, -1),
    TYPE_GOOGLE_LOGIN(4, 1),
    TYPE_GOOGLE_PLUS_LOGIN(4, 2),
    TYPE_FACEBOOK_LOGIN(4, 3),
    TYPE_WECHAT_LOGIN(4, 4),
    TYPE_QQ_LOGIN(4, 5);

    private final int loginType;
    private final int authType;

    LoginType(int loginType, int authType) {
        this.loginType = loginType;
        this.authType = authType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getAuthType() {
        return authType;
    }
}
