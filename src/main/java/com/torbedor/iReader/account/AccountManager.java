package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdplatform.ResultCallback;

import org.json.JSONObject;

/**
 * Sign-in through a login token reply ({DesKey, Data}, the same form as the wallet login): the
 * reply is applied to the account, and the callback hears 17 when a session came of it, else 5.
 */
public final class AccountManager {
    private AccountManager() {
    }

    public static void handleLoginToken(String reply, ResultCallback callback) {
        UserAccount account = UserAccount.getInstance();
        boolean parsed = false;
        try {
            account.parseLoginResponse(new JSONObject(reply));
            parsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(parsed && account.isLoggedIn() ? 17 : 5);
        }
    }
}
