// Stand-in for the share platforms' sign-in kits (account.AuthManager): login makes no session and says so; the session is the Weibo token keeper's.
package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/**
 * Sign-in with an outside platform ("weibo") for sharing: a plain stand-in. The platforms' sign-in
 * kits are not part of this build, so login makes no session and says so at once. A session is the
 * token in the Weibo SDK's token store (AccessTokenKeeper), the one WeiboShare posts with.
 */
public final class AuthManager {
    private static AuthManager instance = null;
    private String platform;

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

    /** Asks the selected platform to sign in (authJson: the app's keys for it): no session is made. */
    public final synchronized void login(String authJson) {
        APP.hideProgressDialog();
        APP.showToast(R.string.share_no_session);
    }

    public final synchronized void logout() {
        AccessTokenKeeper.keepAccessToken(APP.getAppContext(), new Oauth2AccessToken());
    }

    /** Forgets a sign-in still waiting for its answer; login leaves none. */
    public final synchronized void reset() {
    }

    /** A sign-in screen's answer: its "access_token" (valid "expires_in" seconds) becomes the session. */
    public final synchronized void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null && resultCode == Activity.RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("access_token"))) {
            long expires = System.currentTimeMillis() + data.getLongExtra("expires_in", 0L) * 1000L;
            AccessTokenKeeper.keepAccessToken(APP.getAppContext(), new Oauth2AccessToken(data.getStringExtra("access_token"), expires));
        }
    }

    public final synchronized boolean isSessionValid() {
        return platform != null && AccessTokenKeeper.readAccessToken(APP.getAppContext()).isSessionValid();
    }
}
