package com.torbedor.iReader.order;

import android.os.Message;

import com.torbedor.iReader.app.APP;

final class UnicomCallback implements com.unicom.dcLoader.c {
    final UnicomPayment owner;

    UnicomCallback(UnicomPayment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(String command, int code, String text) {
        Message message = new Message();
        message.arg1 = this.owner.actionCode;
        if (code == 1) {
            message.what = 601;
            APP.sendMessage(message);
            return;
        }
        message.what = 602;
        APP.sendMessage(message);
    }
}
