package com.torbedor.iReader.order;

import com.unicom.dcLoader.Utils;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public final class UnicomPayment extends OrderAction {
    private com.unicom.dcLoader.c callback = new UnicomCallback(this);
    private String appId;
    private String callbackUrl;
    private String company;
    private String cpCode;
    private String cpId;
    private String customCode;
    private String game;
    private String loginName;
    private String orderId;
    private boolean otherPays;
    private String phone;
    private String vacCode;
    private boolean vacPay;
    private String buyStr;
    private int money;

    @Override
    public final boolean parse(JSONObject json) {
        boolean valid = false;
        try {
            this.orderId = json.getString("orderId");
            this.cpId = json.getString("cpId");
            this.cpCode = json.getString("cpCode");
            this.appId = json.getString("appId");
            this.vacCode = json.getString("vacCode");
            this.customCode = json.getString("customCode");
            this.callbackUrl = json.getString("callbackUrl");
            this.company = json.getString("company");
            this.game = json.getString("game");
            this.phone = json.getString("phone");
            this.money = json.getInt("money");
            this.buyStr = json.getString("buyStr");
            this.vacPay = json.getBoolean("vacPay");
            this.otherPays = json.getBoolean("otherPays");
            this.loginName = json.getString("loginName");
            Utils.a().a(APP.getCurrentActivity(), this.appId, this.cpCode, this.cpId, this.company, this.phone, this.game, this.loginName, this.callback);
            valid = true;
        } catch (Exception e) {
        }
        return valid;
    }

    @Override
    public final void execute() {
        Utils.a().a(APP.getCurrentActivity(), this.vacPay, this.otherPays, this.callbackUrl);
        Utils.a().a(APP.getCurrentActivity(), this.vacCode, this.customCode, this.buyStr, String.valueOf(this.money), this.orderId, com.unicom.dcLoader.d.single, this.callback);
    }
}
