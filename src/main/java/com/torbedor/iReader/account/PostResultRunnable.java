/*
 * Runs a third-party auth result on the app handler: every code first resets the auth state, then
 * code 17 shows a success toast and falls through so that both 17 and 2 finish the listener's
 * auth; other codes stop after the reset.
 */
package com.torbedor.iReader.account;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

final class PostResultRunnable implements Runnable {
    final AlipayResultPoster owner;
    private final int resultCode;

    PostResultRunnable(AlipayResultPoster arg, int arg3) {
        super();
        this.owner = arg;
        this.resultCode = arg3;
    }

    @Override
    public final void run() {
        AuthManager.getInstance().reset();
        switch (this.resultCode) {
            case 17: {
                APP.showToast(APP.getString(R.string.authorize_sucess));
            }
            // falls through
            case 2: {
                ThirdPartyAuthListener.finishAuth(this.owner.owner);
                break;
            }
            default:
                break;
        }
    }
}
