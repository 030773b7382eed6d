/*
 * Stand-in for the Cocos2d-x engine's bridge into Lua, which is not rebuilt here. There is no Lua
 * VM: each call logs one line (tag Cocos2dxLuaJavaBridge) with the function id and the value.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        // Always 0, and no Lua function runs; in Cocos2d-x this is native.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "releaseLuaFunction " + luaFunctionId);
        return 0;
    }
}
