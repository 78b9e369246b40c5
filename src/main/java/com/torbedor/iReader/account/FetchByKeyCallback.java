package com.torbedor.iReader.account;

import com.torbedor.iReader.http.ResultCallback;

/**
 * Reply of the pending request: a failure is retried (up to three times), an answer ends the
 * retries.
 */
final class FetchByKeyCallback implements ResultCallback {
    final UserAccount account;

    FetchByKeyCallback(UserAccount account) {
        this.account = account;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 0) {
            UserAccount.retryPendingMessage(account);
        } else if (type == 5) {
            account.retryAttempts = 0;
        }
    }
}
