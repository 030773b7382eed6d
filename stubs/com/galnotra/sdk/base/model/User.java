/* Stand-in for the login/pay SDK's signed-in user, which can't be had: called members only. */
package com.galnotra.sdk.base.model;

public class User {

    private final long appUid;
    private final String appToken;

    public User(long appUid, String appToken) {
        this.appUid = appUid;
        this.appToken = appToken;
    }

    public long getAppUid() {
        return appUid;
    }

    public String getAppToken() {
        return appToken;
    }
}
