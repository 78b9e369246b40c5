/*
 * Stand-in for the Unicom VAC payment SDK's entry point (vendor jar, not on Maven Central). A billing
 * stand-in: there is no operator here, so every payment answers "not paid" (code 2) to its callback.
 */
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils {
    private static Utils instance;

    public static synchronized Utils a() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void a(Activity activity, String appId, String cpCode, String cpId, String company, String phone,
                  String game, String loginName, c callback) {
    }

    public void a(Activity activity, boolean vacPay, boolean otherPays, String callbackUrl) {
    }

    public void a(Activity activity, String vacCode, String customCode, String buyStr, String money,
                  String orderId, d payType, c callback) {
        if (callback != null) {
            callback.a(vacCode, 2, "not paid");
        }
    }
}
