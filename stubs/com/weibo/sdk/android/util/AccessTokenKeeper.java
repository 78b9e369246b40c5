/*
 * Stand-in for the old Sina Weibo SDK's AccessTokenKeeper helper (not on Maven Central): keeps the
 * Weibo token in the app's shared preferences. Nothing signs in here, so the token stays empty
 * unless keepAccessToken was called.
 */
package com.weibo.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("token", token.getToken());
        editor.putLong("expiresTime", token.getExpiresTime());
        editor.commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(prefs.getString("token", ""), prefs.getLong("expiresTime", 0L));
    }
}
