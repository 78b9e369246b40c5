/*
 * Hides the progress dialog and then posts 601 or 602 from the paid flag, tagged with the owner's
 * actionCode; the order id is unused.
 */
package com.torbedor.iReader.order;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.umpay.huafubao.HuafubaoListener;

/**
 * Result of an Umpay payment: 601 when paid, 602 otherwise, arg1 = the action's code.
 */
final class HuafubaoCallback implements HuafubaoListener {
    final UmpayPayment owner;

    HuafubaoCallback(UmpayPayment payment) {
        this.owner = payment;
    }

    @Override
    public final void onPayResult(boolean paid, String orderId) {
        // The dialog is hidden on both outcomes, before the result goes out.
        APP.hideProgressDialog();
        Message message = new Message();
        message.arg1 = this.owner.actionCode;
        message.what = paid ? 601 : 602;
        APP.sendMessage(message);
    }
}
