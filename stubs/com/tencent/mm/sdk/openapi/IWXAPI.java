/*
 * Stand-in for the old WeChat SDK's IWXAPI (package com.tencent.mm.sdk.openapi, not served by Maven
 * Central; the served opensdk uses another package). Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();
}
