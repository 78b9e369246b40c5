package com.torbedor.iReader.order;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public abstract class OrderAction {
    public int actionCode;

    public abstract void execute();

    public abstract boolean parse(JSONObject jSONObject);

    public void showMessage(String message) {
        APP.showProgressDialog(message, new TimeoutCallback(this), null);
    }
}
