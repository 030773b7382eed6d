/*
 * Bridges Lua script calls to the SDK for login, account binding, help pages, the browser and
 * event reporting, and hands the SDK's results back to Lua. init must run first: it stores the
 * activity that every later call passes to the SDK and registers one shared observer, which
 * onDestroy removes. Only one Lua callback handle is held at a time, in callbackLua. startLogin,
 * selectLogin and the bind methods overwrite it, and the login and bind results call it once and
 * then release it. The uid, token and unread-message count are cached in static fields, which Lua
 * polls as strings.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import java.util.ArrayList;

public class LilithSdkHelper {

    private static String TAG = "LilithSdkHelper";

    private static Activity  _activity = null;
    public static final Class<LilithSDK> SDK_CLASS = LilithSDK.class;

    /**
     * Stays 0 until a login succeeds; getAppUid returns it as text, so "0" means no login has
     * finished in this process.
     */
    private static long mCurrentUid = 0;
    private static String mAppToken = "";
    /**
     * Handle of the Lua function waiting for the pending result, or 0 after releaseLuaFunc. A
     * second request made before the first result arrives replaces the handle, so only the later
     * function is called.
     */
    private static int    callbackLua = 0;
    private static int    msgCount = 0;
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";
    private static LoginType mLoginType ;


    /**
     * Shared observer: the SDK delivers results here, and they are forwarded to Lua through
     * AppActivity.callBackLua.
     */
    private static final SDKObserver mObserver = new SDKObserver() {
        @Override
        protected void onLoginFinish(long userId, String authToken, LoginType loginType) {

            mCurrentUid = userId;
            mLoginType  = loginType;
            mAppToken = authToken;
            // Lua receives one string joined with '+'; for example, uid 12345 and token abc give
            // "success+12345+abc", which the Lua side splits.
            AppActivity.callBackLua( callbackLua,String.format( "%s+%d+%s",  SUCCESS, mCurrentUid, mAppToken));
            LilithSdkHelper.releaseLuaFunc();
        }

        @Override
        protected void onLoginFailed(LoginType type, int errCode) {
            if( type == LoginType.TYPE_AUTO_LOGIN  || null == type )
            {
                // 此处是用来判断的 是自动登录失败了, 需要弹出登录框来 选择用户登录
            }

            // Lua gets plain "failed" whatever the error code is; errCode is only logged.
            AppActivity.callBackLua( callbackLua, FAILED  );
            LilithSdkHelper.releaseLuaFunc();
            Log.d( TAG, String.format( "login failed!!!  errcode=%d",errCode ));
        }

        @Override
        protected void onBindFinish(boolean result, long userId, String authToken, LoginType loginType) {
            if(result)   {
                AppActivity.callBackLua( callbackLua, SUCCESS  );
            }
            else {
                AppActivity.callBackLua( callbackLua, FAILED  );
            }
            LilithSdkHelper.releaseLuaFunc();
        }

        // Only successful purchases of the two listed SKUs report revenue, each with a fixed USD
        // amount and label. Failures and other SKUs report nothing, and this method makes no Lua
        // callback.
        @Override
        protected void onPayFinish(boolean result, int errorCode, String skuId, PayType payType) {
            if(result) {
                if ("com.galnotra.sdk.wrapper.0.99cashpack".equals(skuId)) {
                    String[] arr = new String[1];
                    arr[0] = "$0.99";
                    LilithSDK.getInstance().reportWithRevenue("Purchase","dbkiek", "USD",0.99,arr);
                } else if ("com.galnotra.sdk.wrapper.0.8cashpack".equals(skuId)) {
                    String[] arr = new String[1];
                    arr[0] = "$1";
                    LilithSDK.getInstance().reportWithRevenue("Purchase","dbkiek", "USD",1.00,arr);
                }
            }
        }
    };

    public static void init(  Activity activity  )
    {
        _activity = activity;
        // Every call in this class goes through the same SDK_CLASS-keyed instance, so the observer
        // added here sees the results of all later requests.
        LilithSDK.getInstance( SDK_CLASS ).addSDKObserver( mObserver );
        LilithSDK.getInstance( SDK_CLASS ).setCustomerServiceListener( new CustomerServiceInterface.CustomerServiceListener(){
            //新消息数量的变化会回调这个接口
            @Override
            public void onReceiveNotification(int messageCount) {
                //messageCount为新消息总数量

                msgCount = messageCount;
            }
        } );
    }

    public static void onResume(){
        LilithSDK.getInstance( SDK_CLASS ).reportResume(_activity);
    }
    public static void  onPause(){
        LilithSDK.getInstance( SDK_CLASS ).reportPause(_activity);
    }
    public  static void onDestroy(){
        LilithSDK.getInstance( SDK_CLASS ).removeSDKObserver( mObserver );
    }




    /**
     * The result arrives later through onLoginFinish or onLoginFailed, which call luaFunc once and
     * then release it.
     */
    public static void startLogin( int luaFunc ){

        if(  LilithSDK.getInstance( SDK_CLASS ).isForeign() )
        {
        }
        callbackLua = luaFunc;
        LilithSDK.getInstance( SDK_CLASS ).startLogin(_activity);
    }

    public static void selectLogin( int luaFunc )
    {
        if(  LilithSDK.getInstance( SDK_CLASS ).isForeign() )
        {

        }
        callbackLua = luaFunc;
        // Account switching reports back through the same login callbacks, so luaFunc receives the
        // same "success+uid+token" or "failed" strings.
        LilithSDK.getInstance( SDK_CLASS ).startSwitchAccount(_activity);
    }

    public static UserInfo getUserInfo()
    {
        return LilithSDK.getInstance( SDK_CLASS ).queryCurrentUserInfo();
    }

    public static boolean checkAlreadyBind( LoginType loginType )
    {
        // With no current user info this returns false, so a logged-out state counts as not bound.
        UserInfo ui = getUserInfo();
        return ( null == ui ) ? false : ui.containsLoginType( loginType );
    }

    public static String bindGoogleCheck()
    {
        return checkAlreadyBind( LoginType.TYPE_GOOGLE_LOGIN ) ? "1" : "0";
    }

    public static String bindFacebookCheck()
    {
        return checkAlreadyBind( LoginType.TYPE_FACEBOOK_LOGIN ) ? "1" : "0";
    }

    /**
     * 1,弹出窗口，可"绑定"，返回"1"
     * 2,已经绑定过了，无法再次弹出，返回"0"
     */
    public static String bindGoogle(int luaFunc )
    {
        // If the account is already bound, luaFunc is not stored, so Lua gets only the "0" return
        // and no later callback.
        if( !checkAlreadyBind( LoginType.TYPE_GOOGLE_LOGIN ) )
        {
            callbackLua = luaFunc;
            LilithSDK.getInstance( SDK_CLASS ).bindLogin(_activity, LoginType.TYPE_GOOGLE_LOGIN);
            return "1";
        }
        return "0";
    }


    /**
     * 1,弹出窗口，可"绑定"，返回"1"
     * 2,已经绑定过了，无法再次弹出，返回"0"
     */
    public static String bindFaceBook(int luaFunc )
    {
        // Same flow as bindGoogle; the outcome reaches luaFunc through onBindFinish as "success"
        // or "failed".
        if( !checkAlreadyBind( LoginType.TYPE_FACEBOOK_LOGIN ) )
        {
            callbackLua = luaFunc;
            LilithSDK.getInstance( SDK_CLASS ).bindLogin(_activity, LoginType.TYPE_FACEBOOK_LOGIN);
            return "1";
        }

        return "0";
    }

    public static String getAppUid()
    {
        return Long.toString( mCurrentUid );
    }

    public static String getAppToken()
    {
        return mAppToken;
    }

    //information for help shift actor
    public static void openHelpShift( String userID, String userName, String userLevel, String loginTime, String tag ) {
        //user ID
        //user name
        //user level
        //last login time
        //tag

        Bundle extraInfo = new Bundle();
        // The keys contain spaces and are passed to showFAQs exactly as written.
        extraInfo.putString( "actor ID", userID );
        extraInfo.putString( "actor name", userName );
        extraInfo.putString( "actor Level", userLevel );
        extraInfo.putString( "last login time", loginTime );

        // The single tag is wrapped in a one-element list because the bundle stores tags as a
        // string list.
        ArrayList<String> tags = new ArrayList<String>();
        tags.add( tag );
        extraInfo.putStringArrayList( "tags", tags );

        LilithSDK.getInstance( SDK_CLASS ).showFAQs( _activity, extraInfo );

    }

    public static String getMessageCount(){
        return Integer.toString( msgCount );
    }

    public static void setMessageCount(){
        // Only the local cache is cleared; the count is set again on the next SDK notification.
        msgCount = 0;
    }

    public static void openURL( String url )
    {
        LilithSDK.getInstance( SDK_CLASS ).startBrowserActivity( _activity,url,null);
    }

    public static void report( String evtName, String evtId, String level, String money, String pay )
    {
        Log.d( "lilithSdkHelper", "report event name is " + evtName);
        // The three values are passed in a fixed order: level, money, pay.
        LilithSDK.getInstance( SDK_CLASS ).report( evtName, evtId, new String[]{ level, money, pay } );
    }

    /**
     * Releases the current handle through AppActivity and then zeroes it, so the next request
     * starts from an empty slot.
     */
    public static void releaseLuaFunc()
    {
        AppActivity.releaseCallbackLua( callbackLua );
        callbackLua = 0;
    }
}
