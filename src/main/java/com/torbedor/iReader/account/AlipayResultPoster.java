/*
 * Forwards a third-party result code to the app handler, where PostResultRunnable acts on it and
 * uses owner to finish the listener's auth.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.ResultCallback;

final class AlipayResultPoster implements ResultCallback {
    final ThirdPartyAuthListener owner;

    AlipayResultPoster(ThirdPartyAuthListener arg) {
        super();
        this.owner = arg;
    }

    @Override
    public final void onResult(int arg2) {
        APP.getHandler().post(new PostResultRunnable(this, arg2));
    }
}
