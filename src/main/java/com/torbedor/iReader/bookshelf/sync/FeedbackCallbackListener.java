/*
 * Shows the outcome of a feedback post from RemoteActionManager.uploadFeedback as a toast. Code 0
 * shows the failure message. Code 5 shows success only when the response contains "ok" in any
 * letter case, so a null or any other response counts as failure. Other codes show nothing.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.http.ResultCallback;

final class FeedbackCallbackListener implements ResultCallback {
    final RemoteActionManager ctrl;

    FeedbackCallbackListener(RemoteActionManager ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onResult(int what, Object note) {
        switch (what) {
            case 0: {
                APP.showToast(R.string.feedback_false);
                break;
            }
            case 5: {
                if (note != null) {
                    String result = (String) note;
                    // For example, a response of "OK\n" lowers to "ok\n" and counts as success.
                    if (result != null && result.toLowerCase().indexOf("ok") >= 0)
                        APP.showToast(R.string.feedback_ok);
                    else
                        APP.showToast(R.string.feedback_false);
                } else {
                    APP.showToast(R.string.feedback_false);
                }
                break;
            }
        }
    }
}
