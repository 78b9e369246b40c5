package com.torbedor.iReader.order;

import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.umpay.huafubao.a_2;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UmpayPayment extends OrderAction implements Serializable {
    private String merchantId = "";
    private String goodsId = "";
    private String price = "";
    private String payNote = "";
    private String payUrl = "";
    String orderId = "";
    String extraInfo = "";
    private String orderDate = "";
    private String merPriv = "";
    private boolean largeAmount = false;

    @Override
    public final void showMessage(String message) {
        APP.showProgressDialog(APP.getAppContext().getResources().getString(R.string.dealing_tip), new ErrorCallback(this), null);
    }

    public final boolean isLargeAmount() {
        return this.largeAmount;
    }

    @Override
    public final boolean parse(JSONObject json) {
        boolean ok = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        this.merPriv = UserAccount.getInstance().getUserName();
        try {
            this.orderDate = json.optString("OrderDate");
            if (TextUtils.isEmpty(this.orderDate)) {
                this.orderDate = sdf.format(new Date());
            }
            this.merchantId = json.getString("MerId");
            this.goodsId = json.getString("SmsContent");
            this.price = json.getString("Price");
            this.payUrl = json.getString("Url");
            if (Integer.parseInt(this.price) > 200) {
                this.largeAmount = true;
            }
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    @Override
    public final void execute() {
        HttpClient2 loader = new HttpClient2();
        loader.setListener(new OrderQueryCallback(this));
        loader.get(UrlBuilder.build(this.payUrl));
    }

    public final void pay() {
        a_2 payment = new a_2(APP.getCurrentActivity(), new HuafubaoCallback(this));
        Map params = new HashMap();
        params.put("merId", this.merchantId);
        params.put("goodsId", this.goodsId);
        params.put("orderId", this.orderId);
        params.put("merDate", this.orderDate);
        params.put("amount", this.price);
        params.put("merPriv", this.merPriv);
        params.put("expand", "exampleco");
        payment.a(params, this.largeAmount);
    }
}
