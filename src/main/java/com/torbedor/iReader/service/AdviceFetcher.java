/*
 * Runs the advice request on its own thread and turns each category of the JSON reply into
 * notification items. run() builds the request URL from the package name of the owner scheduler's
 * context. The account from UserAccountManager finishes building the URL, and HttpLoader receives
 * an AdviceResultListener. That listener later calls the static parsers, one per JSON array.
 * parseSysAdvice, parsePerson and parseOperating each build a full list and pass it to setQueue on
 * the shared NotificationQueue singleton, with slot 1, 2 or 3; parseAppAdvice instead adds items
 * one at a time to slot 1. Every parser catches its own exceptions, so a malformed entry stops
 * that parser silently.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpLoader;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Thread subclass started through launch(); each instance runs run() once.
 */
final class AdviceFetcher extends Thread {
    /**
     * The scheduler whose context supplies the package name and the Android context for the
     * request. The listener also reaches back through it to clear the scheduler's pending tasks.
     */
    final NotificationScheduler owner;

    AdviceFetcher(NotificationScheduler scheduler) {
        owner = scheduler;
    }

    static void parseAppAdvice(JSONArray items, String s) {
        int len = items == null ? 0 : items.length();
        try {
            if (s.equalsIgnoreCase("AppDown")) {
                for (int i = 0; i < len; i++) {
                    // A non-object element throws ClassCastException here, which the catch below
                    // swallows.
                    JSONObject json = (JSONObject) items.get(i);
                    // msg, fileName, actionUrl and packageName are required, because getString
                    // throws when one is missing and ends the loop; the optString fields fall back
                    // to an empty string.
                    String msg = json.getString("msg");
                    String fileName = json.getString("fileName");
                    String actionUrl = json.getString("actionUrl");
                    String pkgName = json.getString("packageName");
                    String showName = json.optString("showName", "");
                    String appId = json.optString("id", "");
                    String apkSize = json.optString("apkSize", "");
                    String iconURL = json.optString("iconURL", "");

                    String title = "";
                    if (json.has("title")) {
                        title = json.getString("title");
                    }

                    // Packs the download details into a JSON string carried in item.extras,
                    // renaming the keys to capitalized names such as packageName to PackageName.
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("PackageName", pkgName);
                    paramsObj.put("FileName", fileName);
                    paramsObj.put("ShowName", showName);
                    paramsObj.put("IconURL", iconURL);
                    paramsObj.put("ApkSize", apkSize);
                    paramsObj.put("Url", actionUrl);
                    paramsObj.put("AppId", appId);

                    NotificationItem item = new NotificationItem(title, msg, 7, "local://SoftDown");
                    item.extras = paramsObj.toString();
                    NotificationQueue.getInstance().addToQueue(1, item);
                }
                return;
            } else if (s.equalsIgnoreCase("AppPage")) {
                for (int i = 0; i < len; i++) {
                    JSONObject json = (JSONObject) items.get(i);
                    String msg = json.getString("msg");
                    String actionUrl = json.getString("actionUrl");

                    String title = "";
                    if (json.has("title")) {
                        title = json.getString("title");
                    }

                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("Url", actionUrl);

                    NotificationItem item = new NotificationItem(title, msg, 6, "local://SoftPage");
                    item.extras = paramsObj.toString();
                    NotificationQueue.getInstance().addToQueue(1, item);
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Collects every Operating entry in a local list and hands it over only if at least one was
     * built. A failure on any entry therefore discards the whole batch, and an empty or null array
     * leaves slot 3 untouched.
     */
    static void parseOperating(JSONArray items) {
        try {
            LinkedList queue = new LinkedList();
            int len = items == null ? 0 : items.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = (JSONObject) items.get(i);
                String msg = json.getString("msg");
                int action = json.getInt("action");
                String actionUrl = json.getString("actionUrl");
                // required fields; a missing one aborts parsing
                json.getString("id");
                json.getString("readFlg");
                String title = "";
                if (json.has("title")) {
                    title = json.getString("title");
                }
                // With no title, the message moves into the title position and the body is empty.
                // For example, {msg:"Hi"} with no title gives NotificationItem("Hi", "", action,
                // actionUrl).
                if (title != null && !title.equals(""))
                    queue.addLast(new NotificationItem(title, msg, action, actionUrl));
                else
                    queue.addLast(new NotificationItem(msg, "", action, actionUrl));
            }
            if (queue.size() > 0)
                NotificationQueue.getInstance().setQueue(3, queue);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Follows the same all-or-nothing batching as parseOperating, for slot 2. The book name
     * becomes the title, and bookId is only checked for presence.
     */
    static void parsePerson(JSONArray items) {
        try {
            LinkedList queue = new LinkedList();
            int len = items == null ? 0 : items.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = (JSONObject) items.get(i);
                String msg = json.getString("msg");
                int action = json.getInt("action");
                String actionUrl = json.getString("actionUrl");
                // required fields; a missing one aborts parsing
                json.getString("id");
                json.getString("readFlg");
                json.getString("bookId");
                String bookName = json.getString("bookName");
                queue.addLast(new NotificationItem(bookName, msg, action, actionUrl));
            }
            if (queue.size() > 0)
                NotificationQueue.getInstance().setQueue(2, queue);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Follows the same all-or-nothing batching and title fallback as parseOperating, but for slot
     * 1, the slot that parseAppAdvice later adds to.
     */
    static void parseSysAdvice(JSONArray items) {
        try {
            int len = items == null ? 0 : items.length();
            LinkedList queue = new LinkedList();
            for (int i = 0; i < len; i++) {
                JSONObject json = (JSONObject) items.get(i);
                String msg = json.getString("msg");
                String title = "";
                if (json.has("title")) {
                    title = json.getString("title");
                }
                int action = json.getInt("action");
                String actionUrl = json.getString("actionUrl");
                // required fields; a missing one aborts parsing
                json.getString("id");
                json.getString("readFlg");
                if (title != null && !title.equals(""))
                    queue.addLast(new NotificationItem(title, msg, action, actionUrl));
                else
                    queue.addLast(new NotificationItem(msg, "", action, actionUrl));
            }
            if (queue.size() > 0)
                NotificationQueue.getInstance().setQueue(1, queue);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Starts the thread. Like Thread.start, a second call on the same instance throws
     * IllegalThreadStateException.
     */
    public final void launch() {
        start();
    }

    /**
     * Executes on the background thread. The HTTP result comes back through AdviceResultListener,
     * not as a return value.
     */
    @Override
    public final void run() {
        // Build the advice request URL
        String pkg = owner.context == null ? "" : owner.context.getPackageName();
        String url = UrlBuilder.point("https://msg.reader.example/book/u/p/api.php?key=API_KEY&Act=UC2BusiAll&action=getAdviceInfo");
        // A null package name still adds the package key with an empty value, so the parameter is
        // always present.
        if (pkg != null)
            url = url + "&package=" + pkg;
        else
            url = url + "&package=";

        // Create the HTTP loader and fetch
        HttpLoader loader = new HttpLoader();
        // The URL is finished by the account loaded from UserAccountManager.loadFromLegacyFiles,
        // which needs the context as well.
        url = UserAccountManager.loadFromLegacyFiles().buildUrl(owner.context, url);
        // The listener gets this fetcher, so onResult can reach the scheduler as owner.owner.
        loader.load(owner.context, url, new AdviceResultListener(this));
    }
}
