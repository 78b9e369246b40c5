/*
 * Routes the order server's reply for one ChapterOrder by result type, ignoring any type other
 * than 0 and 5; on a failure the cleanup depends on the owner's orderType.
 */
package com.torbedor.iReader.order;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.cache.ChapterCache;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.download.cache.PackDownloadManager;
import com.torbedor.iReader.http.ResultCallback;

/**
 * Reply of the order server: text (5) goes to ChapterOrder.handleResponse; a failed request (0)
 * leaves the chapter unordered and cancels its download.
 */
final class ChannelCallback implements ResultCallback {
    final ChapterOrder owner;

    ChannelCallback(ChapterOrder order) {
        this.owner = order;
    }

    @Override
    public final void onResult(int type, Object data) {
        switch (type) {
            case 0:
                // Types 3 and 4 cancel the download by chapPath and post message 112 with that
                // path; type 6 does the same through the pack manager with message 119.
                switch (owner.orderType) {
                    case 3:
                    case 4:
                        DownloadTaskManager.getInstance().cancelTask(owner.chapPath);
                        APP.sendMessage(112, owner.chapPath);
                        break;
                    case 6:
                        PackDownloadManager.getInstance().cancelTask(owner.chapPath);
                        APP.sendMessage(119, owner.chapPath);
                        break;
                    // Type 7 only cancels the cache task and posts nothing.
                    case 7:
                        ChapterCache.getInstance().cancelTask(owner.chapPath);
                        break;
                    // Any other order type hides the progress dialog and cancels the current order
                    // in OrderManager.
                    default:
                        APP.hideProgressDialog();
                        OrderManager.getInstance().cancelCurrent();
                        break;
                }
                break;
            case 5:
                ChapterOrder.handleResponse(owner, (String) data);
                break;
            default:
                break;
        }
    }
}
