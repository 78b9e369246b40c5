/*
 * Lists books under a root path on a worker thread and delivers them to the handler. run posts a
 * progress tip (809) and the normalised path (807). It then either walks the tree through
 * BookScanFilter or lists one directory through ReadableBookFilter, while a DirectoryObserver
 * watches that directory. The result is sorted with the comparator chosen from sortType and
 * grouped by initial. Any pending 809 is dropped, and the list is posted as 802 with sortType and
 * fileCount. Both filters share this task's cancelled flag, fileCount, listener and result list.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.local.filebrowser.ItemGrouper;
import com.torbedor.iReader.local.filebrowser.ItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 本地书籍扫描类
 */
public final class FileScanTask extends LocalScanTask {
    /**
     * Can change after construction: listDirectory falls back to "/", and run appends a trailing
     * slash.
     */
    private String rootPath = "";
    private String[] suffixes;
    private boolean recursive;
    /**
     * Reset to 0 by run and listDirectory; the filters raise it per book found; sent as arg2 of
     * 802.
     */
    public int fileCount;
    /**
     * Kept between calls so listDirectory can stop the previous observer before watching a new
     * root.
     */
    protected DirectoryObserver fileObserver;
    /**
     * Package-private so both filters can report each entry; may be null.
     */
    ItemListener listener;

    public FileScanTask(String rootPath, Handler handler, String[] suffixes, boolean recursive) {
        super(handler);
        this.rootPath = rootPath;
        this.recursive = recursive;
        this.suffixes = suffixes;
        // Comparator from the saved preference, defaulting to 1; start replaces it with the sort
        // type passed there.
        setSortType(AppPrefs.getInstance().getInt("fileSortType", 1));
    }

    /**
     * Called by run on the root and by BookScanFilter on each subdirectory, so recursion goes as
     * deep as the directory tree.
     */
    final void scanDirectory(File file, ArrayList items) {
        if (cancelled)
            return;
        file.listFiles(new BookScanFilter(this, suffixes, items));
    }

    private ArrayList listDirectory() {
        try {
            fileCount = 0;
            File directory = new File(rootPath);
            // A missing or non-directory root falls back to "/" once; if the root already is "/",
            // null is returned and run posts a null list.
            if (!directory.exists() || !directory.isDirectory()) {
                if (rootPath.equals("/"))
                    return null;
                rootPath = "/";
                directory = new File(rootPath);
            }
            if (fileObserver != null)
                fileObserver.stopWatching();
            fileObserver = new DirectoryObserver(this, rootPath);
            fileObserver.startWatching();
            ArrayList items = new ArrayList();
            // Only this directory's direct children are examined; ReadableBookFilter does not
            // descend.
            directory.listFiles(new ReadableBookFilter(this, suffixes, items));
            return items;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        fileCount = 0;
        if (!cancelled) {
            Message msg = handler.obtainMessage();
            // 显示进度提示
            msg.what = 809;
            // 1 for a recursive scan makes the activity show its search dialog and set searching;
            // 0 gives the loading dialog.
            msg.arg1 = recursive ? 1 : 0;
            msg.obj = APP.getAppContext().getResources().getString(R.string.file_come_frist);
            handler.sendMessage(msg);
            // For example, "/sdcard" becomes "/sdcard/" before it is reported and scanned.
            if (!rootPath.endsWith("/"))
                rootPath += "/";

            Message message = handler.obtainMessage();
            // 当前路径
            message.what = 807;
            message.obj = rootPath;
            handler.sendMessage(message);
            System.currentTimeMillis();

            ArrayList items;
            if (recursive) {
                items = new ArrayList();
                scanDirectory(new File(rootPath), items);
            } else {
                items = listDirectory();
            }
            // Sorting comes before grouping so groupByInitial sees ordered items; comparator stays
            // null when no sort type 1–3 was ever set.
            if (items != null && comparator != null)
                Collections.sort(items, comparator);
            ItemGrouper.getInstance();
            ItemGrouper.groupByInitial(items, sortType);

            // Removes a still-queued progress tip so it cannot reopen a dialog after the result
            // arrives.
            handler.removeMessages(809);
            Message resultMsg = handler.obtainMessage();
            // 扫描结果
            resultMsg.what = 802;
            resultMsg.obj = items;
            resultMsg.arg1 = sortType;
            resultMsg.arg2 = fileCount;
            handler.sendMessage(resultMsg);
        }
    }
}
