/*
 * Handles the downloadData response. Code 0 reports status 0. Code 5 parses the raw response bytes
 * into book infos and passes them, with the books originally requested, to onListsLoaded. If
 * nothing parses it reports status 1 instead. Other result codes produce no callback.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

final class DownloadCallback implements com.torbedor.iReader.http.ResultCallback {
    private final CloudBookListener callback;
    private final ArrayList books;
    final CloudDownloadTask owner;

    DownloadCallback(CloudDownloadTask downloadTask, CloudBookListener bookListener, ArrayList bookList) {
        owner = downloadTask;
        callback = bookListener;
        books = bookList;
    }

    @Override
    public final void onResult(int resultCode, Object responseData) {
        switch (resultCode) {
            case 0:
                if (callback != null) {
                    callback.onStatus(0);
                }
                break;
            case 5:
                byte[] responseBody = (byte[]) responseData;
                ArrayList cloudBooks = BookCloudSync.parseBookInfos(responseBody);
                // A null result and an empty result both count as failure, so onListsLoaded always
                // gets at least one parsed entry.
                if (cloudBooks == null || cloudBooks.size() <= 0) {
                    if (callback != null) {
                        callback.onStatus(1);
                    }
                } else if (callback != null) {
                    callback.onListsLoaded(cloudBooks, books);
                }
                break;
        }
    }
}
