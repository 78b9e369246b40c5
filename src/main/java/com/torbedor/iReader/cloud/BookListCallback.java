/*
 * Turns the HTTP result of the cloud book-list request into a CloudLoadListener call. Code 0
 * reports (3, 1) with no list. Code 5 parses the response string and reports (2, 0) with the
 * books, or (3, 2) when nothing parses. Other result codes produce no callback.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

final class BookListCallback implements com.torbedor.iReader.http.ResultCallback {
    final CloudBookManager owner;
    private final CloudLoadListener callback;

    BookListCallback(CloudBookManager bookManager, CloudLoadListener loadListener) {
        owner = bookManager;
        callback = loadListener;
    }

    @Override
    public final void onResult(int resultCode, Object responseData) {
        switch (resultCode) {
            case 0:
                if (callback != null) {
                    callback.onLoaded(3, 1, null);
                }
                break;
            case 5:
                String responseBody = (String) responseData;
                ArrayList cloudBooks = BookCloudSync.parseBookBaseList(responseBody);
                // A null result and an empty list are treated alike, so the listener never
                // receives an empty list as a success.
                if (cloudBooks == null || cloudBooks.size() <= 0) {
                    if (callback != null) {
                        callback.onLoaded(3, 2, null);
                    }
                } else if (callback != null) {
                    callback.onLoaded(2, 0, cloudBooks);
                }
                break;
        }
    }
}
