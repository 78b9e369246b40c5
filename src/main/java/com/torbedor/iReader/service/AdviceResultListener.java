/*
 * Handles the reply to the advice request. On result code 5 it clears the scheduler's pending
 * tasks and, if there is text, wipes the shared NotificationQueue. It then stores today's date and
 * a random night delay in TempPrefs and parses the JSON. A status other than "ok" resets the
 * stored date to 0. An "ok" reply sets the queue state from NextLoginTime (0 when absent) and
 * passes each present array to its AdviceFetcher parser. Any other result code is ignored.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdviceResultListener implements ResultCallback {
    final AdviceFetcher owner;

    AdviceResultListener(AdviceFetcher fetcher) {
        owner = fetcher;
    }

    @Override
    public final void onResult(int resultCode, Object resultData) {
        switch (resultCode) {
            case 5: // result carries the response text
                String response = (String) resultData;
                // Pending tasks are cleared even for an empty response, but the queue is wiped
                // only when there is text.
                owner.owner.pendingTasks.clear();
                if (response == null || response.equals(""))
                    break;
                NotificationQueue.getInstance();
                NotificationQueue.clearAll();
                TempPrefs prefs = TempPrefs.getInstance();
                long nightDelay = NotificationScheduler.randomNightDelay();
                // The date is recorded before the status check, so the failure branch below can
                // undo it.
                prefs.putInt("HTTP_REQ_DATE_RAND", (int) nightDelay);
                TempPrefs.getInstance().putInt("HTTP_REQ_DATE", CommonUtil.getTodayDate());
                try {
                    JSONObject respJson = new JSONObject(response);
                    String statusObj = respJson.getString("status");
                    boolean isOk = statusObj.equalsIgnoreCase("ok");
                    if (!isOk) {
                        // Overwrites the date just stored, so it no longer equals today's date.
                        TempPrefs.getInstance().putInt("HTTP_REQ_DATE", 0);
                        break;
                    }
                    JSONObject dataObj = respJson.getJSONObject("data");
                    NotificationQueue.getInstance().setState(0);
                    if (dataObj.has("NextLoginTime")) {
                        int nextLoginTime = dataObj.getInt("NextLoginTime");
                        NotificationQueue.getInstance().setState(nextLoginTime);
                    }
                    // Order matters for slot 1: SysAdvice hands its list to setQueue first, and
                    // then AppDown and AppPage items are added to slot 1 with addToQueue.
                    if (dataObj.has("SysAdvice")) {
                        JSONArray sysAdvice = dataObj.getJSONArray("SysAdvice");
                        AdviceFetcher.parseSysAdvice(sysAdvice);
                    }
                    if (dataObj.has("Person")) {
                        JSONArray person = dataObj.getJSONArray("Person");
                        AdviceFetcher.parsePerson(person);
                    }
                    if (dataObj.has("Operating")) {
                        JSONArray operating = dataObj.getJSONArray("Operating");
                        AdviceFetcher.parseOperating(operating);
                    }
                    if (dataObj.has("AppDown")) {
                        // optJSONArray gives null when the value is not an array, and
                        // parseAppAdvice treats null as an empty list.
                        JSONArray appDown = dataObj.optJSONArray("AppDown");
                        AdviceFetcher.parseAppAdvice(appDown, "AppDown");
                    }
                    if (dataObj.has("AppPage")) {
                        JSONArray appPage = dataObj.optJSONArray("AppPage");
                        AdviceFetcher.parseAppAdvice(appPage, "AppPage");
                    }
                } catch (Exception exception) {
                    // A JSON error here leaves in place any state and queues already set by the
                    // earlier steps.
                    return;
                }
                break;
            default:
                break;
        }
    }
}
