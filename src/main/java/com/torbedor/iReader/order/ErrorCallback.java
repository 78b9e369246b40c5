/*
 * Posts message 602 tagged with the owning UmpayPayment's actionCode each time onAction runs,
 * whatever object it receives.
 */
package com.torbedor.iReader.order;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;

/**
 * The Umpay progress dialog was cancelled: the payment counts as failed (602).
 */
final class ErrorCallback implements ActionCallback {
    final UmpayPayment owner;

    ErrorCallback(UmpayPayment payment) {
        this.owner = payment;
    }

    @Override
    public final void onAction(Object obj) {
        Message message = new Message();
        message.what = 602;
        // The code is read when the message is built, so it reflects the owner at that moment.
        message.arg1 = this.owner.actionCode;
        APP.sendMessage(message);
    }
}
