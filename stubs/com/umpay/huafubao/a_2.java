/*
 * Stand-in for the Umpay "huafubao" SDK's payment class (obfuscated "a"; vendor jar, not on Maven
 * Central). A billing stand-in: there is no operator here, so every payment answers "not paid".
 */
package com.umpay.huafubao;

import android.app.Activity;

import java.util.Map;

public class a_2 {
    private final HuafubaoListener listener;

    public a_2(Activity activity, HuafubaoListener listener) {
        this.listener = listener;
    }

    public void a(Map params, boolean largeAmount) {
        if (listener != null) {
            listener.onPayResult(false, params == null ? null : (String) params.get("orderId"));
        }
    }
}
