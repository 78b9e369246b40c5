package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Sign-in with an outside platform ("weibo" ...) for sharing. The platforms' sign-in kits are not
 * part of this build, so login starts nothing: a platform has a session only when its sign-in
 * screen hands back a token (handleActivityResult with RESULT_OK and an "access_token" extra).
 * Until then every platform answers unauthorised.
 */
public final class AuthManager {
    private static AuthManager instance = null;
    private final HashMap<String, String> tokens = new HashMap<String, String>();
    private String platform;
    private boolean loginPending;

    private AuthManager() {
    }

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public final synchronized void selectPlatform(String platform) {
        this.platform = platform;
    }

    public final synchronized String getPlatform() {
        return platform;
    }

    /** Asks the selected platform to sign in (authJson: the app's keys for it). */
    public final synchronized void login(String authJson) {
        loginPending = !TextUtils.isEmpty(platform);
    }

    public final synchronized void logout() {
        if (platform != null) {
            tokens.remove(platform);
        }
    }

    /** Forgets a sign-in still waiting for its answer. */
    public final synchronized void reset() {
        loginPending = false;
    }

    public final synchronized void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginPending && platform != null && resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra("access_token");
            if (!TextUtils.isEmpty(token)) {
                tokens.put(platform, token);
            }
        }
        loginPending = false;
    }

    public final synchronized boolean isSessionValid() {
        return platform != null && !TextUtils.isEmpty(tokens.get(platform));
    }
}
