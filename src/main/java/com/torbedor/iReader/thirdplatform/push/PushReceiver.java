/*
 * Receives broadcasts from the push service. Action 10001 carries a message payload, which is
 * parsed and passed to PushManager.handlePush. Action 10002 carries the client id, which is
 * uploaded with the app id and the legacy account's user name before the fixed tags are
 * registered. Both branches first load the legacy account and initialize UserAccountManager; other
 * actions are ignored.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.service.UserAccountManager;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = null;
        PushMessage pushMessage = null;
        if (intent == null) {
            return;
        }

        bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        switch (bundle.getInt("action")) {
        case 10001:
            UserAccountManager.loadFromLegacyFiles();
            UserAccountManager.initialize(context);
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                // The payload bytes are decoded with the platform default charset; a null parse
                // result is skipped.
                pushMessage = PushMessageParser.parseMessage(new String(payload), true);
                if (pushMessage != null) {
                    PushManager.getInstance().handlePush(context, pushMessage);
                }
            }
            break;
        case 10002:
            UserAccountManager.loadFromLegacyFiles();
            UserAccountManager.initialize(context);
            String cid = bundle.getString("clientid");
            String appId = PushMessageParser.getAppId(context);
            String userName = UserAccountManager.loadFromLegacyFiles().userName;

            // Diagnostic text; not used further
            String cidText = "cid:" + cid;
            String appIdText = "appid:" + appId;
            String userNameText = "userName:" + userName;
            // The upload needs all three values; otherwise only the tag registration below runs.
            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName)) {
                PushManager.getInstance().uploadCid(context, appId, cid, userName);
            }
            // Creating the instance also prepares the download directory
            PushManager.getInstance();
            PushManager.setTag2(context);
            break;
        default:
            break;
        }
    }
}
