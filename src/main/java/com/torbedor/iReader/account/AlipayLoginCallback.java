package com.torbedor.iReader.account;

import com.torbedor.iReader.http.ResultCallback;

import org.json.JSONObject;

/**
 * Reply of the login with the wallet's auth code: the session is read from it and the auth code
 * kept.
 */
final class AlipayLoginCallback implements ResultCallback {
    final UserAccount account;

    AlipayLoginCallback(UserAccount account) {
        this.account = account;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 5 && data != null) {
            try {
                account.parseLoginResponse(new JSONObject(data.toString()));
                UserAccount.saveAuthCode(account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
