/*
 * Opens the two in-app browser screens from the activity APP reports as current, then applies the
 * push-left transition.
 */
package com.torbedor.iReader.action;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWebView;
import com.torbedor.iReader.util.CommonUtil;

public final class BrowserNavigator {

    /**
     * Goes through APP.launchActivityForResult with request code 4099, and the extra keys "url"
     * and "naviIndex" must match what the online screen reads.
     */
    public static void openOnlinePage(String url, int index) {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", index);
        APP.launchActivityForResult(intent, 4099);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Calls startActivityForResult on the current activity directly, with request code 24576 and
     * the capitalised keys "URL" and "GoBack".
     */
    public static void openWebPage(String url, boolean goBack) {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityWebView.class);
        intent.putExtra("URL", url);
        intent.putExtra("GoBack", goBack);
        APP.getCurrentActivity().startActivityForResult(intent, 24576);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
}
