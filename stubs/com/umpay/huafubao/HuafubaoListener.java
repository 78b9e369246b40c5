/*
 * Stand-in for the Umpay "huafubao" SDK's payment result listener (vendor jar, not on Maven Central).
 * paid is true only for a completed payment.
 */
package com.umpay.huafubao;

public interface HuafubaoListener {
    void onPayResult(boolean paid, String orderId);
}
