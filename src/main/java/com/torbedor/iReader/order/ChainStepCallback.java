package com.torbedor.iReader.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

/**
 * Result of the one order SMS of a MultiSmsAction: sent means paid (601) once the server's
 * ConfirmWait time has passed; not sent means failed (602).
 */
final class ChainStepCallback implements SmsSender.Callback {
    final MultiSmsAction owner;

    ChainStepCallback(MultiSmsAction action) {
        this.owner = action;
    }

    @Override
    public final void onSent(boolean sent, OrderAction action) {
        final Message message = new Message();
        message.arg1 = this.owner.actionCode;
        if (sent) {
            message.what = 601;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    APP.sendMessage(message);
                }
            }, this.owner.waitMillis);
            return;
        }
        message.what = 602;
        APP.sendMessage(message);
    }
}
