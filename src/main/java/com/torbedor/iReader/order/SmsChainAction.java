package com.torbedor.iReader.order;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsChainAction extends OrderAction implements Serializable {
    public String[] addresses;
    public String[] contents;
    public int sendIndex;
    public int waitMillis;

    public final void sendNext() {
        if (this.sendIndex >= this.addresses.length) {
            APP.sendEmptyMessage(602);
            return;
        }
        SmsSender.send(this.addresses[this.sendIndex], this.contents[this.sendIndex], new SmsRetryCallback(this), this);
        this.sendIndex++;
    }

    @Override
    public final boolean parse(JSONObject json) {
        boolean ok = false;
        try {
            this.addresses = json.getString("SmsAddress").split(" ");
            this.contents = json.getString("SmsContent").split(" ");
            this.waitMillis = json.getInt("ConfirmWait") * 1000;
            this.sendIndex = 0;
            ok = true;
        } catch (JSONException e) {
        }
        return ok;
    }

    @Override
    public final void execute() {
        sendNext();
    }
}
