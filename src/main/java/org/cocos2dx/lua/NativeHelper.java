/*
 * Gives Lua a random UUID string and a small string key-value store kept in the app's private
 * SharedPreferences file named "private". init must be called with an activity before
 * setToKeyChain or getFromKeyChain, because both open the preferences through it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class NativeHelper {

    private static Activity  _activity = null;
    public static void init(  Activity activity  ) {
        _activity = activity;
    }

    public static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        Log.d( NativeHelper.class.getSimpleName(), String.format("===============generateUUID : %s", uuidStr) );
        return uuidStr;
    }

    public static void setToKeyChain( String key, String value ) {
        Log.d( NativeHelper.class.getSimpleName(), String.format("===============setToKeyChain : %s", key) );
        SharedPreferences sharedPreferences = _activity.getSharedPreferences("private", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so a following getFromKeyChain sees the new value.
        edit.commit();
        Log.d( NativeHelper.class.getSimpleName(), "===============setToKeyChain : save succeed!" );
    }

    public static String getFromKeyChain( String key ) {
        SharedPreferences sharedPreferences = _activity.getSharedPreferences("private", Activity.MODE_PRIVATE);
        // A missing key yields "", so callers cannot tell an absent key from a stored empty
        // string.
        String valueStr = sharedPreferences.getString(key, "");
        Log.d( NativeHelper.class.getSimpleName(), String.format("===============getFromKeyChain : %s", key) );
        return valueStr;
    }
}
