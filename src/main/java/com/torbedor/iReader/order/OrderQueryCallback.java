package com.torbedor.iReader.order;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.http.ResultCallback;

import org.json.JSONObject;

/**
 * Reply of the Umpay order query: the order id (and its extra info) it gives starts the payment;
 * a failed request or a reply without an order id fails the payment (602).
 */
final class OrderQueryCallback implements ResultCallback {
    final UmpayPayment owner;

    OrderQueryCallback(UmpayPayment payment) {
        this.owner = payment;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 5) {
            try {
                JSONObject json = new JSONObject((String) data);
                this.owner.orderId = json.getString("orderId");
                this.owner.extraInfo = json.optString("extraInfo", "");
                this.owner.pay();
                return;
            } catch (Exception e) {
            }
        } else if (type != 0) {
            return;
        }
        APP.hideProgressDialog();
        Message message = new Message();
        message.what = 602;
        message.arg1 = this.owner.actionCode;
        APP.sendMessage(message);
    }
}
