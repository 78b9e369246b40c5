/*
 * Stand-in for the Getui ("igexin") push SDK's MessageManager, which Maven Central does not serve.
 * Only the members the app calls. No push service exists here: initialize/stopService just record
 * the state, setTag stores the tags and answers 0 (the SDK's "tags set" code).
 */
package com.igexin.slavesdk;

import android.content.Context;

import com.igexin.sdk.aidl.Tag;

public class MessageManager {
    private static MessageManager instance;
    private boolean started;
    private Tag[] tags;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        started = true;
    }

    public void stopService(Context context) {
        started = false;
    }

    public int setTag(Context context, Tag[] tags) {
        this.tags = tags;
        return 0;
    }
}
