/*
 * Opens the plugin main screen or the plugin SF screen from the current activity, either as a
 * plain launch or for a result, always with the push-left transition. The two SF variants send the
 * same keys but differ in "currentIndex": 1 for the plain launch and 0 for the result launch.
 */
package com.torbedor.iReader.action;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin2.ui.ActivityPlugin_Main;
import com.torbedor.iReader.plugin2.ui.ActivityPlugin_SF;
import com.torbedor.iReader.util.CommonUtil;

public final class PluginNavigator {

    /**
     * Plain launch with no extras and no result.
     */
    public static void openPluginMain() {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityPlugin_Main.class);
        APP.launchActivity(intent);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * usingPlugName is forwarded as-is, so a null name becomes a null extra.
     */
    public static void openPluginSf(String usingPlugName) {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityPlugin_SF.class);
        intent.putExtra("currentIndex", 1);
        intent.putExtra("usingPlugName", usingPlugName);
        APP.launchActivity(intent);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Request code 7 lets the caller's onActivityResult tell this return apart from the SF
     * screen's.
     */
    public static void openPluginMainForResult() {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityPlugin_Main.class);
        APP.launchActivityForResult(intent, 7);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Uses request code 3 and currentIndex 0, with the same extra keys as openPluginSf.
     */
    public static void openPluginSfForResult(String usingPlugName) {
        Intent intent = new Intent(APP.getCurrentActivity(), ActivityPlugin_SF.class);
        intent.putExtra("usingPlugName", usingPlugName);
        intent.putExtra("currentIndex", 0);
        APP.launchActivityForResult(intent, 3);
        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
}
