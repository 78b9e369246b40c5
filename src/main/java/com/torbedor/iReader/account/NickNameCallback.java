/*
 * Passes a successful user info reply (type 5 with data) as text to UserAccount.handleUserInfo for
 * the account it was built with; every other reply is dropped.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.http.ResultCallback;

/**
 * Reply of the user info request: nickname and avatar.
 */
final class NickNameCallback implements ResultCallback {
    final UserAccount account;

    NickNameCallback(UserAccount account) {
        this.account = account;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 5 && data != null) {
            UserAccount.handleUserInfo(account, data.toString());
        }
    }
}
