/* Stand-in for the login/pay SDK's account info, which can't be had: the channels joined to the account. */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Set;

public class UserInfo {

    private final Set<LoginType> loginTypes;

    public UserInfo(Set<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public boolean containsLoginType(LoginType type) {
        return loginTypes.contains(type);
    }
}
