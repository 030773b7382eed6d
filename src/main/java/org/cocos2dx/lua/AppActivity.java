/*
 * Forwards the activity's lifecycle to the game's helpers, always after the superclass step:
 * onCreate initializes four helpers, resume and pause reach LilithSdkHelper and AnalysisMgr, and
 * destroy reaches only LilithSdkHelper. The two static methods are how a helper answers a Lua
 * function id.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's launcher activity. It readies every helper that Lua calls, and hands Lua its answers
 * on the engine's GL thread.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LilithSdkHelper.init(this);
        NativeHelper.init(this);
        AnalysisMgr.init(this);
        AppLovinHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LilithSdkHelper.onResume();
        AnalysisMgr.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LilithSdkHelper.onPause();
        AnalysisMgr.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LilithSdkHelper.onDestroy();
    }

    /**
     * Needs an activity to have been created, since getContext() is cast to Cocos2dxActivity. Both
     * methods queue onto the GL thread, so a helper may call them from any thread, and an answer
     * queued before the release runs first.
     */
    public static void callBackLua(final int luaFunc, final String value) {
        ((Cocos2dxActivity) getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
            }
        });
    }

    public static void releaseCallbackLua(final int luaFunc) {
        ((Cocos2dxActivity) getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
            }
        });
    }
}
