/*
 * Turns a JSON message into share content and, when it parses, opens the share menu on the current
 * activity.
 */
package com.torbedor.iReader.action;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.share.ShareContent;
import com.torbedor.iReader.thirdplatform.share.ui.ShareMenu;

import org.json.JSONObject;

public final class ShareLauncher {

    /**
     * A null result from parsing means no menu appears, so bad input is dropped with only a logged
     * trace.
     */
    public static void share(JSONObject json) {
        ShareContent content = parseShareData(json);
        if (content != null) {
            new ShareMenu(APP.getCurrentActivity(), content.text, null, content.imagePath, "share_soft");
        }
    }

    /**
     * Returns null when json is null or has no "Data" object; otherwise a missing key gives "", so
     * {"Data":{}} yields content with three empty strings.
     */
    private static ShareContent parseShareData(JSONObject json) {
        ShareContent content = null;

        if (json != null) {
            try {
                JSONObject data = json.optJSONObject("Data");
                if (data != null) {
                    content = new ShareContent();
                    content.text = data.optString("content", "");
                    content.imagePath = data.optString("contenturl", "");
                    content.linkUrl = data.optString("sharetype", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return content;
    }
}
