package com.torbedor.iReader.order;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiSmsAction extends OrderAction {
    public String[] addresses;
    public String[] contents;
    public int sendIndex;
    public int waitMillis;

    @Override
    public final boolean parse(JSONObject json) {
        boolean valid = false;
        try {
            this.addresses = json.getString("SmsAddress").split(" ");
            this.contents = json.getString("SmsContent").split(" ");
            this.sendIndex = Integer.parseInt(json.getString("SendSmsIndex"));
            this.waitMillis = json.getInt("ConfirmWait") * 1000;
            valid = true;
        } catch (JSONException e) {
        }
        return valid;
    }

    @Override
    public final void execute() {
        if (this.sendIndex >= this.addresses.length) {
            APP.sendEmptyMessage(602);
        } else {
            SmsSender.send(this.addresses[this.sendIndex], this.contents[this.sendIndex], new ChainStepCallback(this), this);
        }
    }
}
