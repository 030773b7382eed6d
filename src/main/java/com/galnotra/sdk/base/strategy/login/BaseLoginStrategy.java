/*
 * Drives a two-step login flow for pluggable strategies. A start method records the mode (login,
 * bind or re-authentication) and refills the shared extras Bundle. startPreLogin then checks for a
 * network and hands a params map to the subclass's doPreLogin, and notifyPreLoginFinish reports
 * the result to the PreLoginListener on the main thread. On success it also sends the login
 * request or the bind call for the recorded mode. loginMode and extras are reused by every run, so
 * each start call resets them and a newer run overwrites an older one. The static helpers check
 * per-type config switches and build strategies by reflection.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.SDKManager;
import com.galnotra.sdk.ClickListenerWrapper;
import com.galnotra.sdk.BindHandler;
import com.galnotra.sdk.LoginRequest;
import com.galnotra.sdk.LoginHandler;
import com.galnotra.sdk.LoginRequestCallback;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.BaseStrategy;
import com.galnotra.sdk.LoginButtonClickListener;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.LogUtils;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Title: BaseLoginStrategy
 * <p>
 * Description: 登录策略基类
 */
public abstract class BaseLoginStrategy extends BaseStrategy<BaseLoginStrategy.PreLoginListener, LoginType> {

    private static final String LOG_TAG = "BaseLoginStrategy";

    /**
     * 登录模式 - 登录
     */
    protected static final int MODE_LOGIN = 1;
    /**
     * 登录模式 - 绑定
     */
    protected static final int MODE_BIND = 2;
    /**
     * 登录模式 - 动作再认证
     */
    protected static final int MODE_REAUTH = 3;

    /**
     * 登录参数
     */
    protected Map<String, String> loginInfo;

    /**
     * 登录模式
     */
    private int loginMode;

    /**
     * 是否处理prelogin接口的错误状态，默认true
     */
    protected boolean handlePreLoginError = true;

    /**
     * 参数容器
     */
    protected final Bundle extras = new Bundle();

    /**
     * 扩展登录的点击监听
     */
    public ExternalClickListener externalClickListener;



    /**
     * Instantiates a new base login strategy.
     *
     * @param activity the activity
     * @param type     the type, {@link LoginType}
     * @param callback the callback, {@link PreLoginListener}
     */
    public BaseLoginStrategy(Activity activity, LoginType type, PreLoginListener callback) {
        super(activity, type, callback);
    }

    /**
     * 创建具体的登录按钮
     *
     * @return the view
     */
    protected abstract View createButtonView();

    /**
     * 执行pre_login接口请求（子类实现）
     *
     * @param params the params
     */
    protected abstract void doPreLogin(Map<String, String> params);

    /**
     * 获取登录渠道的名字
     *
     * @return login name
     */
    public String getLoginName() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * 执行需要再认证的动作
     *
     * @param actionId      动作id
     * @param bundle        动作参数
     * @param reAuthCallback 再认证回调
     */
    public void doAction(int actionId, Bundle bundle, ReAuthCallback reAuthCallback) {

    }

    /**
     * 额外的登录逻辑
     *
     * @param user             the user
     * @param preloginResponse the prelogin response
     * @param loginCallback    the login callback
     * @return the boolean 如果有额外逻辑则返回true且执行额外登录逻辑，否则返回false
     */
    public boolean executeAfterLogin(User user, JSONObject preloginResponse, LoginSuccessListener loginCallback) {
        // Returning false tells the caller there is no extra step after login; a subclass that
        // returns true runs its own logic with the given listener.
        return false;
    }

    /**
     * 设置是否需要处理登录网络请求中的错误回调
     *
     * @param handlePreloginError
     */
    public BaseLoginStrategy setHandlePreLoginError(boolean handlePreloginError) {
        this.handlePreLoginError = handlePreloginError;
        // Returns this so the setters can be chained.
        return this;
    }


    /**
     * 设置登录参数
     *
     * @param loginInfo 登录参数
     */
    public BaseLoginStrategy setLoginInfo(Map<String, String> loginInfo){
        // Only the reference is stored; startLogin and startBind copy the map's entries into a
        // fresh params map each time they run, so the caller's later changes show up in the next
        // run.
        this.loginInfo = loginInfo;
        return this;
    }

    /**
     * 开始登录流程;
     */
    public final void startLogin() {
        // Same as startLogin(null): extras stays empty apart from what the flow adds.
        startLogin(null);
    }

    /**
     * 开始登录流程
     *
     * @param bundleExtras 额外参数，若无则传null
     */
    public final void startLogin(Bundle bundleExtras) {
        //清空上次的参数
        extras.clear();
        // putAll copies the entries, so clearing extras on a later run does not touch the caller's
        // Bundle.
        if (bundleExtras != null) {
            extras.putAll(bundleExtras);
        }
        // The mode set here picks the branch notifyPreLoginFinish takes, so it must be set before
        // the pre-login request can finish.
        loginMode = MODE_LOGIN;
        //重置lastLoginID
        SharedPreferences sp = SDKManager.getInstance().getSharedPreferences(SdkConstants.Preferences.FILE_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            // commit() writes synchronously, so the key is gone before pre-login starts; startBind
            // does not remove it.
            sp.edit().remove("last_login_ID").commit();
        }

        // loginInfo goes in first so that the type keys put below replace any entries of the same
        // name.
        Map<String, String> params = new HashMap<String, String>();

        if (loginInfo != null) {
            params.putAll(loginInfo);
        }

        //设置第三方渠道登录所需参数
        if (type != null) {
            // -1 means the key is left out. For example, getLoginType() returning 5 and
            // getAuthType() returning -1 give params type="5" and no auth_type.
            if (type.getLoginType() != -1) {
                params.put("type", type.getLoginType() + "");
            }
            if (type.getAuthType() != -1) {
                params.put("auth_type", type.getAuthType() + "");
            }
        }

        // The mode is already MODE_LOGIN here, so a success result sends the login request.
        startPreLogin(params);
    }

    /**
     * 开始账号绑定
     */
    public final void startBind() {
       //清空上次的参数
        extras.clear();
        // Unlike startLogin, no caller Bundle is accepted, so extras stays empty for a bind.
        loginMode = MODE_BIND;

        Map<String, String> params = new HashMap<String, String>();

        // loginInfo is copied first; is_reg, the type keys and the user's uid and token are put
        // after it and override entries with the same names.
        if (loginInfo != null) {
            params.putAll(loginInfo);
        }

        //设置绑定状态
        params.put("is_reg", "0");

        //设置第三方渠道登录所需参数
        if (type != null) {
            if (type.getLoginType() != -1) {
                params.put("type", type.getLoginType() + "");
            }
            if (type.getAuthType() != -1) {
                params.put("auth_type", type.getAuthType() + "");
            }
        }

        UserManager m = (UserManager) SDKManager.getInstance().getManager(0); //获取登陆模块
        // Binding needs the signed-in user, since the current uid and token go into the request.
        User user = m.currentUser;
        if (user != null) {
            // getAppUid() is turned into a string by concatenation with "".
            params.put("app_uid", user.getAppUid() + "");
            params.put("app_token", user.getAppToken());
            startPreLogin(params);
        } else {
            // With no current user the flow fails with -3 at once, without the network check or
            // doPreLogin, and the listener still gets onPreLoginError.
            notifyPreLoginFinish(false, -3, params);
        }
    }

    /**
     * 跳出当前行为去执行再登录挑战
     *
     * @param actionId    当前行为id
     * @param bundleExtra 当前活为的参数，无则传null
     */
    public final void startActionReAuth(int actionId, Bundle bundleExtra) {
        // Re-authentication keeps the action id and its Bundle in extras instead of in params.
        extras.clear();
        loginMode = MODE_REAUTH;
        extras.putInt("action_id", actionId);
        if (bundleExtra != null) {
            extras.putBundle("action_bundle", bundleExtra);
        }
        // doPreLogin receives null here, unlike the login and bind paths, which always pass a
        // non-null map.
        startPreLogin(null);
    }


    /**
     * 开始第一步的预登录
     *
     * @param params the params
     */
    private void startPreLogin(Map<String, String> params) {
        // No network info means failure code -2, and doPreLogin is not called.
        if (DeviceUtils.getNetworkInfo(getActivity()) == null) {
            notifyPreLoginFinish(false, -2, params);
        } else {
            // The request or bind below is reached only when notifyPreLoginFinish is later called
            // with status true.
            doPreLogin(params);
        }
    }

    /**
     * 预登录结束
     *
     * @param status          the status
     * @param errorDesc the error desc
     * @param params          the params
     */
    public void notifyPreLoginFinish(final boolean status, final int errorDesc, final Map<String, String> params) {
        // Both listener calls are posted to the main looper, so they run on the main thread
        // whatever thread reports the result. The mode-specific work runs on the calling thread,
        // so onPreLoginSuccess may run after the login request has already been sent.
        Handler handler = new Handler(Looper.getMainLooper());
        if (status) {//预登录成功
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreLoginSuccess();
                    }
                });
            }

            switch (loginMode) {
                case BaseLoginStrategy.MODE_LOGIN: //登录
                    //登陆动作
                    LoginHandler lm = (LoginHandler) SDKManager.getInstance().getHandler(0);
                    // A weak reference lets the handler reach this strategy without keeping it
                    // alive.
                    lm.strategyRef = new WeakReference<BaseLoginStrategy>(this);
                    Map<String, String> obj = new HashMap<String, String>();
                    Bundle bundle = SDKManager.getInstance().getConfigParams();
                    // pack_name and app_id come from the SDK config first; params are added after
                    // and replace them if they carry the same keys.
                    obj.put("pack_name", bundle.getString("pack_name"));
                    obj.put("app_id", bundle.getString("app_id"));
                    if (params != null && !params.isEmpty()) {
                        obj.putAll(params);
                    }
                    // extras is the same Bundle that the next start call clears.
                    LoginRequest.send(obj, SDKManager.getInstance().getAppContext(), new LoginRequestCallback(lm, obj, extras));
                    // extras is passed by reference, so what LoginRequestCallback reads depends on
                    // whether a new start call has run by then.
                    break;

                // Bind hands both the params built in startBind and the extras Bundle to the bind
                // handler.
                case BaseLoginStrategy.MODE_BIND: //绑定
                    //绑定动作
                    ((BindHandler) SDKManager.getInstance().getHandler(2)).bind(params, extras);
                    break;

                case BaseLoginStrategy.MODE_REAUTH: //动作再认证
                    final int actionId = extras.getInt("action_id");
                    Bundle actionBundle = extras.getBundle("action_bundle");
                    break;
            }
        } else {//预登录失败

            // With a null type the log line is skipped, but the listener is still notified.
            if (type != null) {
                // errorDesc is an int code: -2 (no network) or -3 (no user for bind) from this
                // class, or whatever a subclass passes.
                LogUtils.log(type.name(), "pre login failed, strategy type = " + loginMode + ", errcode = " + errorDesc);
            }

            if (callback != null) {
                // Posted like the success call, so onPreLoginError also arrives on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreLoginError(errorDesc);
                    }
                });
            }

            switch (loginMode) {
                case BaseLoginStrategy.MODE_REAUTH: //动作再认证
                    Bundle actionBundle = extras.getBundle("action_bundle");
                    int actionId = extras.getInt("action_id");
                    break;
            }
        }

    }

    /**
     * 预登录成功回调
     */
    public interface PreLoginListener {
        /**
         * 方法描述 预登录时调登录接口成功
         */
        void onPreLoginSuccess();

        /**
         * 预登录失败回调
         *
         * @param errorCode the error code
         */
        void onPreLoginError(int errorCode);
    }

    /**
     * 登录成功回调
     */
    public interface LoginSuccessListener {
        /**
         * 方法描述 登录成功回调
         */
        void onLoginSuccess(User user);
    }

    public interface ExternalClickListener {
        boolean onButtonClick(View button);
    }

    /**
     * 再认证结果回调
     */
    public interface ReAuthCallback {
        /**
         * 方法描述 再认证结果回调
         */
        void onActionResult(boolean success, int errorCode, Bundle message);
    }

    /**
     * 创建登陆按钮
     *
     * @return the view
     */
    public final View createLoginButton() {
        // Uses priority 0.
        return createLoginButton(0);
    }

    /**
     * 创建登陆按钮
     *
     * @param priority 未使用
     * @return the view
     */
    public final View createLoginButton(final int priority) {
        // A null view from the subclass is returned as is, with no tag or listener set.
        View button = createButtonView();
        if (button != null) {
            // The tag carries this strategy's LoginType on the view itself.
            button.setTag(type);
            // The click goes through LoginButtonClickListener, which is given this strategy,
            // inside ClickListenerWrapper.
            button.setOnClickListener(new ClickListenerWrapper(new LoginButtonClickListener(this)));
        }
        return button;
    }

    /**
     * 设置扩展登录的自定义View的点击监听
     */
    public BaseLoginStrategy setExternalClickListener(ExternalClickListener externalClickListener){
        // Returns this for chaining, like the other setters.
        this.externalClickListener = externalClickListener;
        return this;
    }

    /**
     * 判断SDK第三方登录状态是否合法
     */
    public static boolean isLoginValid(LoginType type) {
        // Any type not listed below stays invalid.
        boolean isValid = false;
        Bundle config = SDKManager.getInstance().getConfigParams();
        // Switching on an enum throws NullPointerException for a null type, so type must not be
        // null.
        switch (type) {
            case TYPE_QUICK_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_quick", false);
                break;
            case TYPE_LILITH_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_lilith", false);
                break;
            case TYPE_MOBILE_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_mobile", false);
                break;
            case TYPE_FACEBOOK_LOGIN:
                // Needs the API level check, the switch and the app id key all true; a missing key
                // makes the type invalid even if its switch is on.
                isValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                        config.getBoolean("lilith_sdk_switcher_login_fb", false) && config.containsKey("lilith_sdk_facebook_app_id");
                break;
            case TYPE_GOOGLE_PLUS_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_google_plus", false) &&
                        config.containsKey("lilith_sdk_google_play_services_version");
                break;
            case TYPE_GOOGLE_LOGIN:
                // Needs three config entries: the switch, the play services version key and the
                // server client id key.
                isValid = config.getBoolean("lilith_sdk_switcher_login_google", false) &&
                        config.containsKey("lilith_sdk_google_play_services_version")
                        && config.containsKey("lilith_sdk_google_server_client_id");
                break;
            case TYPE_WECHAT_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_wechat", false) &&
                        config.containsKey("lilith_sdk_wechat_app_id");
                break;
            case TYPE_QQ_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_qq", false) &&
                        config.containsKey("lilith_sdk_qq_app_id");
                break;
            case TYPE_AUTO_LOGIN:
                isValid = config.getBoolean("lilith_sdk_switcher_login_auto", false);
                break;
            default:
                isValid = false;
                break;
        }

        return isValid;
    }

    /**
     * Resolves a class by name and hands it to the Class overload; an empty name gives null
     * without any lookup.
     */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, String class_name, PreLoginListener callback) {
        if (!TextUtils.isEmpty(class_name)) {
            try {
                // The generic cast is not checked at run time, so the isAssignableFrom test on the
                // next line is the real check.
                Class<? extends BaseLoginStrategy> clazz = (Class<? extends BaseLoginStrategy>) Class.forName(class_name);
                if ((clazz == null) || !BaseLoginStrategy.class.isAssignableFrom(clazz)) {
                    // Thrown inside the try, so it ends up in the catch below: it is logged and
                    // null is returned.
                    throw new LilithSDKException(class_name + " is not a subclass of BaseLoginStrategy..");
                }
                return createStrategy(activity, type, clazz, callback);
            } catch (Exception e) {
                LogUtils.warn(LOG_TAG, "warning:", e);
            }
        }
        return null;
    }

    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, Class<? extends BaseLoginStrategy> clazz, PreLoginListener callback) {
        // A type whose config switch or keys are missing yields null without touching the class.
        if (clazz != null && isLoginValid(type)) {
            try {
                // getDeclaredConstructor finds only a constructor declared by clazz itself with
                // exactly these three parameter types.
                Constructor<? extends BaseLoginStrategy> ctor = clazz.getDeclaredConstructor(Activity.class,
                        LoginType.class, PreLoginListener.class);
                // Lets a non-public constructor be called too.
                ctor.setAccessible(true);
                return ctor.newInstance(activity, type, callback);
            } catch (Exception e) {
                // Any reflection failure, including one thrown by the constructor, is logged and
                // turns into null.
                LogUtils.warn(LOG_TAG, "warning:", e);
            }
        }
        return null;
    }
    private static void doNothing() {
    }

    private int getLoginMode() {
        return loginMode;
    }

    private Bundle getUserExtras() {
        Bundle bundleExtras = null;
        if (extras.containsKey("user_extra")) {
            bundleExtras = extras.getBundle("user_extra");
        } else {
            bundleExtras = new Bundle();
            extras.putBundle("user_extra", bundleExtras);
        }
        return bundleExtras;
    }

    private void putUserExtra(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Bundle bundleExtras = null;
            if (extras.containsKey("user_extra")) {
                bundleExtras = extras.getBundle("user_extra");
            } else {
                bundleExtras = new Bundle();
                extras.putBundle("user_extra", bundleExtras);
            }
            bundleExtras.putString(key, value);
        }
    }

}
