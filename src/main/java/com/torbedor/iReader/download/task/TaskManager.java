package com.torbedor.iReader.download.task;

import android.text.TextUtils;

import com.torbedor.iReader.image.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class TaskManager {
    private static volatile TaskManager instance;
    private LinkedHashMap tasks = new LinkedHashMap();
    private LinkedHashMap pausedTasks = new LinkedHashMap();
    private DownloadCallback listener;

    private TaskManager() {
    }

    static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    private synchronized void retryFailed() {
        if (pausedTasks.isEmpty()) {
            return;
        }
        Iterator it = pausedTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((PluginInfo) entry.getValue()).info.status == 3) {
                activateTask((String) entry.getKey());
                return;
            }
        }
    }

    final synchronized String addTask(PluginInfo task) {
        String key;
        if (task == null) {
            key = "";
        } else {
            key = task.getPath();
            if (!(TextUtils.isEmpty(key) || tasks.containsKey(key))) {
                tasks.put(key, task);
            }
        }
        return key;
    }

    public final void onTaskFinished(DownloadInfo info) {
        if (this.listener != null) {
            this.listener.onDownloaded(info, 2);
        }
        retryFailed();
    }

    public final void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    final synchronized void activateTask(String key) {
        if (tasks.containsKey(key)) {
            int runningCount = 0;
            if (!tasks.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) tasks.entrySet()) {
                    if (((PluginInfo) entry.getValue()).info.status == 1) {
                        runningCount++;
                    }
                }
            }
            PluginInfo task;
            if (runningCount < Integer.MAX_VALUE) {
                task = (PluginInfo) tasks.get(key);
                if (task.info.status != 1) {
                    if (pausedTasks.containsKey(key)) {
                        pausedTasks.remove(key);
                    }
                    task.start();
                }
            } else {
                task = (PluginInfo) tasks.get(key);
                if (task.info.status != 1) {
                    task.cancel();
                    pausedTasks.put(task.getPath(), task);
                } else {
                    return;
                }
            }
        }
    }

    final synchronized void pauseAll() {
        if (!tasks.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) tasks.entrySet()) {
                ((PluginInfo) entry.getValue()).pause();
            }
        }
    }

    public final void onTaskFailed(DownloadInfo info) {
        if (this.listener != null) {
            this.listener.onDownloaded(info, 2);
        }
        retryFailed();
    }

    // Pauses a running task, otherwise starts it.
    final synchronized void restartTask(String key) {
        if (!(TextUtils.isEmpty(key) || !tasks.containsKey(key))) {
            switch (((PluginInfo) tasks.get(key)).info.status) {
                case 0:
                case 2:
                case 3:
                    activateTask(key);
                    break;
                case 1:
                    pauseTask(key);
                    break;
                default:
                    break;
            }
        }
    }

    public final synchronized ArrayList getTasks() {
        ArrayList localArray;
        localArray = new ArrayList();
        if (!(this.tasks == null || this.tasks.isEmpty())) {
            for (Map.Entry entry : (Set<Map.Entry>) tasks.entrySet()) {
                localArray.add((PluginInfo) entry.getValue());
            }
        }
        return localArray;
    }

    protected final void onTaskUpdated(DownloadInfo info) {
        if (this.listener != null) {
            this.listener.onDownloaded(info, 2);
        }
    }

    final synchronized void pauseTask(String str) {
        if (!(TextUtils.isEmpty(str) || !tasks.containsKey(str))) {
            ((PluginInfo) tasks.get(str)).pause();
        }
    }

    protected final void onTaskCancelled(DownloadInfo info) {
        removeTask(info.path);
        if (this.listener != null) {
            this.listener.onDownloaded(info, 2);
        }
        retryFailed();
    }

    final synchronized void resumeTask(String str) {
        if (!(TextUtils.isEmpty(str) || !tasks.containsKey(str))) {
            ((PluginInfo) tasks.get(str)).resume();
        }
    }

    protected final synchronized void removeTask(String key) {
        tasks.remove(key);
        pausedTasks.remove(key);
    }

    protected final void onTaskRemoved(DownloadInfo info) {
        if (this.listener != null) {
            this.listener.onDownloaded(info, 1);
        }
        retryFailed();
    }
}
