/*
 * Posts message 602 tagged with the owning OrderAction's actionCode whenever onAction runs,
 * whatever object it receives; it does not hide any dialog itself.
 */
package com.torbedor.iReader.order;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;

/**
 * The order progress dialog was cancelled: the payment counts as failed (602).
 */
final class TimeoutCallback implements ActionCallback {
    final OrderAction owner;

    TimeoutCallback(OrderAction action) {
        this.owner = action;
    }

    @Override
    public final void onAction(Object obj) {
        Message message = new Message();
        message.what = 602;
        message.arg1 = this.owner.actionCode;
        APP.sendMessage(message);
    }
}
