/* Stand-in for the login/pay SDK's user manager, which can't be had: it holds the signed-in user. */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;

public class UserManager {
    public User currentUser = null;
}
