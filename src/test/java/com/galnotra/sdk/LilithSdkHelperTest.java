/*
 * Drives LilithSdkHelper through a real AppActivity under Robolectric and checks what reaches Lua
 * and the SDK, read back from log entries under the Cocos2dxLuaJavaBridge and LilithSDK tags.
 * Login panels are dialogs whose buttons are found by their LoginType tag, and results posted to
 * the main looper are only seen after idle(). Each expected answer to Lua is followed by
 * releaseLuaFunction for the same id.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;

import com.galnotra.sdk.common.constant.LoginType;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BaseApplication;
import org.cocos2dx.lua.LilithSdkHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LilithSdkHelperTest {

    /**
     * Rebuilt before each test; setup() runs onCreate through onResume, so the helpers are
     * initialized and one reportResume is already logged.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void launch() {
        // ACCOUNTS is static, so without this, accounts made in an earlier test would still be
        // found here.
        LoginRequest.ACCOUNTS.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    /**
     * Runs what is posted to the main looper; bind results arrive there, so answers to Lua are
     * checked only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog is the login panel; the idle lets the login finish before the checks.
     */
    private static void click(LoginType type) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(type).performClick();
        idle();
    }

    /**
     * For id 3, uid 12 and token "t" this gives "callLuaFunctionWithString 3 success+12+t"; call
     * it after the login so that the uid and token are current.
     */
    private static String loginAnswer(int luaFunc) {
        return "callLuaFunctionWithString " + luaFunc + " success+" + LilithSdkHelper.getAppUid() + "+"
                + LilithSdkHelper.getAppToken();
    }

    @Test
    public void appStartsTheSdkAndTheActivityReportsToIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Bundle config = SDKManager.getInstance().getConfigParams();
        assertEquals("10001", config.getString("app_id"));
        assertEquals("com.cyviro.redgame", config.getString("pack_name"));
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, config.getInt("PlayPhoneGravity"));
        assertEquals(Locale.getDefault(), LilithSDK.getInstance().locale);
        assertEquals(1, LilithSDK.getInstance().orientation);
        assertEquals(1, LilithSDK.getInstance().observers.size());

        controller.pause().resume();
        assertEquals(Arrays.asList("reportResume AppActivity", "reportPause AppActivity", "reportResume AppActivity"),
                logs("LilithSDK"));
        // Destroying the activity unregisters the one observer counted above.
        controller.pause().stop().destroy();
        assertTrue(LilithSDK.getInstance().observers.isEmpty());

        RuntimeEnvironment.getApplication().onTerminate();
        assertNull(SDKManager.getInstance().getAppContext());
    }

    @Test
    public void loginAnswersLuaWithTheAccountAndFailsOffline() {
        LilithSdkHelper.startLogin(3);
        click(LoginType.TYPE_QUICK_LOGIN);
        // A successful login leaves a uid other than "0", answers Lua once, releases the id and
        // closes the panel.
        assertNotEquals("0", LilithSdkHelper.getAppUid());
        assertEquals(Arrays.asList(loginAnswer(3), "releaseLuaFunction 3"), lua());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowLog.clear();
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the quick login fails: Lua gets "failed" and the id is still
        // released.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LilithSdkHelper.startLogin(4);
        click(LoginType.TYPE_QUICK_LOGIN);
        assertEquals(Arrays.asList("callLuaFunctionWithString 4 failed", "releaseLuaFunction 4"), lua());
    }

    @Test
    public void switchAccountLogsIntoTheOtherChannelsAccount() {
        LilithSdkHelper.startLogin(3);
        click(LoginType.TYPE_QUICK_LOGIN);
        String quickUid = LilithSdkHelper.getAppUid();

        ShadowLog.clear();
        // ACCOUNTS has no entry for TYPE_FACEBOOK_LOGIN yet, so switching to it gives a different
        // uid.
        LilithSdkHelper.selectLogin(5);
        click(LoginType.TYPE_FACEBOOK_LOGIN);
        assertNotEquals(quickUid, LilithSdkHelper.getAppUid());
        assertEquals(Arrays.asList(loginAnswer(5), "releaseLuaFunction 5"), lua());
    }

    @Test
    public void bindJoinsTheChannelToTheAccountOnce() {
        LilithSdkHelper.startLogin(3);
        click(LoginType.TYPE_QUICK_LOGIN);
        String uid = LilithSdkHelper.getAppUid();
        // "0" means the Google channel is not yet bound to this account.
        assertEquals("0", LilithSdkHelper.bindGoogleCheck());

        ShadowLog.clear();
        // Returns "1" at once; Lua hears of the success only after idle().
        assertEquals("1", LilithSdkHelper.bindGoogle(6));
        idle();
        assertEquals(Arrays.asList("callLuaFunctionWithString 6 success", "releaseLuaFunction 6"), lua());
        assertEquals("1", LilithSdkHelper.bindGoogleCheck());
        assertEquals("0", LilithSdkHelper.bindFacebookCheck());
        // A second Google bind returns "0" and sends nothing, so Lua still has only the two
        // entries from the first bind.
        assertEquals("0", LilithSdkHelper.bindGoogle(7));
        idle();
        assertEquals(2, lua().size());

        LilithSdkHelper.selectLogin(8);
        click(LoginType.TYPE_GOOGLE_LOGIN);
        // Logging in through Google now reaches the account the bind joined it to.
        assertEquals(uid, LilithSdkHelper.getAppUid());
    }

    @Test
    public void bindWithoutUserFails() {
        ((UserManager) SDKManager.getInstance().getManager(0)).currentUser = null;
        // With no current user, bindFaceBook still returns "1"; only the result delivered on
        // idle() says failed.
        assertEquals("1", LilithSdkHelper.bindFaceBook(9));
        idle();
        assertEquals(Arrays.asList("callLuaFunctionWithString 9 failed", "releaseLuaFunction 9"), lua());
    }

    @Test
    public void customerServiceAndBrowser() {
        LilithSdkHelper.openHelpShift("42", "Ann", "7", "2026-12-01", "vip");
        // Entry 0 is setup()'s reportResume, so the support call's log is entry 1, and every field
        // passed to openHelpShift must appear in it.
        String faqs = logs("LilithSDK").get(1);
        for (String field : new String[]{"actor ID=42", "actor name=Ann", "actor Level=7", "last login time=2026-12-01", "tags=[vip]"}) {
            assertTrue(faqs, faqs.contains(field));
        }

        // Simulates the support service pushing a count of 3; setMessageCount then resets it to
        // "0".
        LilithSDK.getInstance().customerServiceListener.onReceiveNotification(3);
        assertEquals("3", LilithSdkHelper.getMessageCount());
        LilithSdkHelper.setMessageCount();
        assertEquals("0", LilithSdkHelper.getMessageCount());

        LilithSdkHelper.openURL("https://example.com/faq");
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/faq", intent.getDataString());
    }

    @Test
    public void reportsAndPayRevenue() {
        // Drops setup()'s reportResume so that only the reports below remain.
        ShadowLog.clear();
        LilithSdkHelper.report("levelUp", "abc", "5", "100", "9.99");
        SDKObserver observer = LilithSDK.getInstance().observers.get(0);
        // Only the successful purchase is reported, as revenue 0.99 in USD; the failed one adds no
        // entry.
        observer.onPayFinish(true, 0, "com.galnotra.sdk.wrapper.0.99cashpack", null);
        observer.onPayFinish(false, 1, "com.galnotra.sdk.wrapper.0.8cashpack", null);
        assertEquals(Arrays.asList("report levelUp abc [5, 100, 9.99]", "reportWithRevenue Purchase dbkiek 0.99 USD [$0.99]"),
                logs("LilithSDK"));
    }
}
