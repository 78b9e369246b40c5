/*
 * Holds pending notifications in numbered FIFO queues inside one process-wide map and keeps a
 * state number that the scheduler reads. The receiver adds, removes and clears queues from
 * broadcasts, and the scheduler polls them to show notifications. Key 2 is the default queue and
 * holds book updates. ensureServiceRunning decides from the configured push platform whether the
 * in-app notification service or the igexin SDK delivers pushes.
 */
package com.torbedor.iReader.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.slavesdk.MessageManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.thirdplatform.PlatformConfig;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationQueue {

    private static NotificationQueue instance;
    /**
     * Static but created by the private constructor, so getInstance must have run before any
     * static method here is used. Keys are boxed action ids and values are LinkedLists kept in
     * insertion order.
     */
    private static LinkedHashMap taskQueues;
    private int state;

    private NotificationQueue() {
        state = 0;
        taskQueues = new LinkedHashMap();
    }

    public static NotificationQueue getInstance() {
        synchronized (NotificationQueue.class) {
            if (instance != null)
                return instance;
            instance = new NotificationQueue();
            return instance;
        }
    }

    /**
     * Removes the given items from queue 2 and returns true if any were removed; returns false
     * when there are no queues at all.
     */
    public static boolean removeFromDefaultQueue(Collection collection) {
        if (taskQueues == null || taskQueues.size() == 0)
            return false;
        return ((LinkedList) taskQueues.get(Integer.valueOf(2))).removeAll(collection);
    }

    public static void clearAll() {
        taskQueues.clear();
    }

    public static LinkedList getDefaultQueue() {
        return taskQueues != null && taskQueues.size() != 0 ? (LinkedList) taskQueues.get(Integer.valueOf(2)) : null;
    }

    /**
     * Returns true as soon as any queue holds at least one item; null or empty queues are skipped,
     * so a map of empty lists gives false.
     */
    public static boolean hasPendingTasks() {
        if (taskQueues == null || taskQueues.size() == 0)
            return false;
        Iterator iterator = taskQueues.entrySet().iterator();
        LinkedList linkedList;
        do {
            if (!iterator.hasNext())
                return false;
            linkedList = (LinkedList) ((java.util.Map.Entry) iterator.next()).getValue();
        } while (linkedList == null || linkedList.size() <= 0);
        return true;
    }

    /**
     * Takes the head of the queue for this key, or null when the key is absent or its queue is
     * empty.
     */
    public final synchronized NotificationItem pollFromQueue(int index) {
        NotificationItem item;
        LinkedList linkedList = (LinkedList) taskQueues.get(index);
        if (linkedList == null || linkedList.size() == 0)
            item = null;
        else
            item = (NotificationItem) linkedList.poll();
        return item;
    }

    public final synchronized void setQueue(int index, LinkedList linkedList) {
        taskQueues.put(index, linkedList);
    }

    /**
     * Appends to the tail of the queue for actionId and creates that queue on first use; a null
     * item is dropped.
     */
    public final synchronized void addToQueue(int actionId, NotificationItem item) {
        if (item == null)
            return;
        if (taskQueues.containsKey(actionId)) {
            LinkedList linkedList = (LinkedList) taskQueues.get(actionId);
            linkedList.addLast(item);
        }
        else {
            LinkedList linkedList = new LinkedList();
            linkedList.addLast(item);
            taskQueues.put(actionId, linkedList);
        }
    }

    /**
     * Any exception in this method is swallowed, so a failure leaves the services as they were.
     */
    public final synchronized void ensureServiceRunning(Context context) {
        try {
            if (context != null) {
                AppPrefs.getInstance().init(context);
                PlatformConfig.getInstance().loadPlatforms();
                String s = PlatformConfig.getInstance().getPushPlatform();
                if (TextUtils.isEmpty(s))
                    s = "ireader";
                if (s.equalsIgnoreCase("ireader")) {
                    MessageManager.getInstance().stopService(context);
                    TempPrefs.getInstance().init(context);
                    ActivityManager activitymanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Looks through at most 50 running services for NotificationService by class
                    // name.
                    List list = activitymanager.getRunningServices(50);
                    int len = list != null ? list.size() : 0;
                    // wake the running service instead of starting it again
                    for (int j = 0; j < len; j++) {
                        if (((ActivityManager.RunningServiceInfo) list.get(j)).service == null || !((ActivityManager.RunningServiceInfo) list.get(j)).service.getClassName().equals("com.torbedor.iReader.service.NotificationService"))
                            continue;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.TIME_TICK");
                        context.sendBroadcast(intent);
                        return;
                    }
                    context.startService(new Intent(context, NotificationService.class));
                } else if (s.equalsIgnoreCase("igexin")) {
                    // needInitPush makes the SDK initialize only once per process, and stopping
                    // NotificationService keeps both channels from running at the same time.
                    if (APP.needInitPush) {
                        MessageManager.getInstance().initialize(context);
                        APP.needInitPush = false;
                    }
                    context.stopService(new Intent(context, NotificationService.class));
                }
            }
        } catch (Exception exception) {
        }
    }

    public final synchronized void removeQueue(int index) {
        taskQueues.remove(index);
    }

    public final synchronized void removeFromQueue(int index, NotificationItem item) {
        LinkedList linkedList = (LinkedList) taskQueues.get(index);
        if (linkedList != null && linkedList.contains(item)) {
            linkedList.remove(item);
        }
    }

    /**
     * The scheduler reads this value and adds it to the stored request date when deciding whether
     * a fetch may run; 0 lets that check always pass.
     */
    public final synchronized void setState(int index) {
        state = index;
    }

    public final int getState() {
        return state;
    }
}
