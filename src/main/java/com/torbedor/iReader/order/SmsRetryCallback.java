package com.torbedor.iReader.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

/**
 * Result of one SMS of an SmsChainAction: sent means paid (601); not sent tries the next
 * address after ConfirmWait, and sendNext reports failure (602) when none is left.
 */
final class SmsRetryCallback implements SmsSender.Callback {
    final SmsChainAction owner;

    SmsRetryCallback(SmsChainAction action) {
        this.owner = action;
    }

    @Override
    public final void onSent(boolean sent, OrderAction action) {
        if (sent) {
            Message message = new Message();
            message.what = 601;
            message.arg1 = this.owner.actionCode;
            APP.sendMessage(message);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.sendNext();
            }
        }, this.owner.waitMillis);
    }
}
