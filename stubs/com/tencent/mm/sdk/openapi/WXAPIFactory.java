/*
 * Stand-in for the old WeChat SDK's WXAPIFactory. There is no WeChat app here: the API it makes
 * registers the app id and reports WeChat as absent (support level 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registered;

            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public int getWXAppSupportAPI() {
                return 0;
            }
        };
    }
}
