/*
 * Stand-in for the login/pay SDK's sign-in server, which can't be had. Each login channel (the
 * request's type and auth_type) belongs to one account: a new uid the first time the channel signs
 * in, the same uid after, or the account it was bound to. Every answer carries a fresh token.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginRequest {

    static final Map<LoginType, Long> ACCOUNTS = new HashMap<LoginType, Long>();
    private static long nextUid = 10001;

    public static void send(Map<String, String> params, Context context, final LoginRequestCallback callback) {
        LoginType channel = channelOf(params);
        Long uid = ACCOUNTS.get(channel);
        if (uid == null) {
            uid = nextUid++;
            ACCOUNTS.put(channel, uid);
        }
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("app_uid", uid);
        answer.put("app_token", UUID.randomUUID().toString());
        final JSONObject response = new JSONObject(answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    /** The login type that a request's type and auth_type name; a missing key stands for -1. */
    static LoginType channelOf(Map<String, String> params) {
        for (LoginType type : LoginType.values()) {
            if (String.valueOf(type.getLoginType()).equals(valueOf(params, "type"))
                    && String.valueOf(type.getAuthType()).equals(valueOf(params, "auth_type"))) {
                return type;
            }
        }
        return null;
    }

    private static String valueOf(Map<String, String> params, String key) {
        return params.containsKey(key) ? params.get(key) : "-1";
    }
}
