/*
 * Maps HTTP results for a login request: code 0 reports 5 to the optional third-party callback,
 * code 5 hands the response text and callback to AccountManager.handleLoginToken, and other codes
 * are ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdplatform.ResultCallback;

final class LoginMessageHandler implements com.torbedor.iReader.http.ResultCallback {
    final AccountManager owner;
    private final ResultCallback callback;

    LoginMessageHandler(AccountManager arg, ResultCallback arg2) {
        super();
        this.owner = arg;
        this.callback = arg2;
    }

    @Override
    public final void onResult(int arg3, Object arg4) {
        switch (arg3) {
            case 0: {
                if (this.callback != null) {
                    this.callback.onResult(5);
                }

                break;
            }
            case 5: {
                // For code 5, arg4 must be a String; any other object throws ClassCastException
                // here.
                AccountManager.handleLoginToken(((String) arg4), this.callback);
                break;
            }
            default:
                break;
        }
    }
}
