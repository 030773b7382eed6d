/*
 * Tests BaseLoginStrategy through RecordingStrategy, a subclass that answers its own pre-login at
 * once without a server and may take over the login after that succeeds. PreLoginListener results
 * are collected in order in preLogin, and each test starts with no current user in the
 * UserManager. The tests cover which login types are valid, which classes createStrategy accepts,
 * the login button, the parameters sent to pre-login, and how bind and re-auth report their
 * results.
 */
package com.galnotra.sdk.base.strategy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galnotra.sdk.SDKManager;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginStrategyTest {

    private Activity activity;
    private final List<String> preLogin = new ArrayList<String>();
    private final BaseLoginStrategy.PreLoginListener listener = new BaseLoginStrategy.PreLoginListener() {
        @Override
        public void onPreLoginSuccess() {
            preLogin.add("success");
        }

        @Override
        public void onPreLoginError(int errorCode) {
            preLogin.add("error " + errorCode);
        }
    };

    /** A strategy that records what its pre-login is sent, and may hold the login after the answer. */
    static class RecordingStrategy extends BaseLoginStrategy {
        /**
         * sent and preLoginRan show what doPreLogin last got; heldLogin is the callback that
         * executeAfterLogin kept.
         */
        Map<String, String> sent;
        boolean preLoginRan;
        LoginSuccessListener heldLogin;

        RecordingStrategy(Activity activity, LoginType type, PreLoginListener callback) {
            super(activity, type, callback);
        }

        @Override
        protected View createButtonView() {
            return new View(getActivity());
        }

        @Override
        protected void doPreLogin(Map<String, String> params) {
            sent = params;
            preLoginRan = true;
            // Reports success at once with the same map, so no server is involved.
            notifyPreLoginFinish(true, 0, params);
        }

        /**
         * Returning true with the callback kept means the login finishes only when the test calls
         * heldLogin.
         */
        @Override
        public boolean executeAfterLogin(User user, JSONObject preloginResponse, LoginSuccessListener loginCallback) {
            heldLogin = loginCallback;
            return true;
        }
    }

    @Before
    public void setUp() {
        // currentUser lives in the shared SDKManager, so it is cleared to start each test logged
        // out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((UserManager) SDKManager.getInstance().getManager(0)).currentUser = null;
    }

    private RecordingStrategy strategy(LoginType type) {
        // For a disallowed type createStrategy returns null, which the cast passes through.
        return (RecordingStrategy) BaseLoginStrategy.createStrategy(activity, type, RecordingStrategy.class, listener);
    }

    @Test
    public void loginValidityFollowsTheConfigKeys() {
        assertTrue(BaseLoginStrategy.isLoginValid(LoginType.TYPE_QUICK_LOGIN));
        assertTrue(BaseLoginStrategy.isLoginValid(LoginType.TYPE_GOOGLE_LOGIN));
        assertFalse(BaseLoginStrategy.isLoginValid(LoginType.TYPE_WECHAT_LOGIN));
        // After the Google server client id is removed from the config, the Google login is
        // invalid, so validity is read from the config on each call.
        SDKManager.getInstance().getConfigParams().remove("lilith_sdk_google_server_client_id");
        assertFalse(BaseLoginStrategy.isLoginValid(LoginType.TYPE_GOOGLE_LOGIN));
    }

    @Test
    public void createStrategyTakesOnlyStrategiesOfAllowedTypes() {
        // createStrategy also takes a class name; a class that is not a strategy, such as String,
        // gives null.
        assertTrue(BaseLoginStrategy.createStrategy(activity, LoginType.TYPE_QUICK_LOGIN,
                DefaultLoginStrategy.class.getName(), listener) instanceof DefaultLoginStrategy);
        assertNull(BaseLoginStrategy.createStrategy(activity, LoginType.TYPE_QUICK_LOGIN, "java.lang.String", listener));
        // TYPE_WECHAT_LOGIN is not valid in this config, so even an allowed class gives null.
        assertNull(strategy(LoginType.TYPE_WECHAT_LOGIN));
    }

    @Test
    public void loginButtonIsTaggedAndTheExternalListenerMayTakeTheClick() {
        RecordingStrategy quick = strategy(LoginType.TYPE_QUICK_LOGIN);
        View button = quick.createLoginButton();
        assertSame(LoginType.TYPE_QUICK_LOGIN, button.getTag());

        // A listener that returns true takes the click, so pre-login does not run; once it is
        // cleared, the click starts the login.
        quick.setExternalClickListener(new BaseLoginStrategy.ExternalClickListener() {
            @Override
            public boolean onButtonClick(View view) {
                return true;
            }
        });
        button.performClick();
        assertFalse(quick.preLoginRan);
        quick.setExternalClickListener(null);
        button.performClick();
        assertTrue(quick.preLoginRan);
    }

    @Test
    public void loginParamsMergeLoginInfoAndLeaveOutMinusOne() {
        RecordingStrategy quick = strategy(LoginType.TYPE_QUICK_LOGIN);
        Map<String, String> info = new HashMap<String, String>();
        info.put("type", "9");
        info.put("server", "s1");
        // Login info is merged into the pre-login params, but the strategy's own type wins: "9"
        // becomes "1" for quick login, while "server" passes through and auth_type is left out.
        quick.setLoginInfo(info).startLogin();
        assertEquals("1", quick.sent.get("type"));
        assertEquals("s1", quick.sent.get("server"));
        assertFalse(quick.sent.containsKey("auth_type"));
    }

    @Test
    public void loginWaitsForExecuteAfterLogin() {
        RecordingStrategy google = strategy(LoginType.TYPE_GOOGLE_LOGIN);
        google.startLogin();
        // After the pre-login succeeds no user is set yet, because executeAfterLogin kept the
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        UserManager users = (UserManager) SDKManager.getInstance().getManager(0);
        assertNull(users.currentUser);

        User user = new User(77, "token");
        // Calling the kept callback is what makes the user current.
        google.heldLogin.onLoginSuccess(user);
        assertSame(user, users.currentUser);
    }

    @Test
    public void bindWithoutUserAndReAuthRouteTheirResults() {
        RecordingStrategy google = strategy(LoginType.TYPE_GOOGLE_LOGIN);
        // startBind with no user reports error -3, and re-auth then reports success. sent stays
        // null while preLoginRan is true, so the last doPreLogin call got a null map.
        google.startBind();
        google.startActionReAuth(5, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error -3, success]", preLogin.toString());
        assertNull(google.sent);
        assertTrue(google.preLoginRan);
    }
}
