package com.torbedor.iReader.order;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingleSmsAction extends OrderAction {
    public String address;
    public String content;

    @Override
    public final boolean parse(JSONObject json) {
        boolean valid = false;
        try {
            this.address = json.getString("SmsAddress");
            this.content = json.getString("SmsContent");
            valid = true;
        } catch (JSONException e) {
        }
        return valid;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + this.address));
        intent.putExtra("sms_body", this.content);
        APP.launchActivity(intent);
    }
}
