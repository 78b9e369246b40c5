/*
 * Runs the cloud download request on the background thread started by downloadBooks. It reports
 * operation 1, builds a JSON body with usr, rgt and versionlist from buildBooksJson, replaces the
 * manager's shared download client, and posts the body. DownloadCallback receives the response
 * together with the original book list.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.UrlBuilder;

import java.util.ArrayList;

final class CloudDownloadTask implements Runnable {
    final CloudBookManager owner;
    private final CloudOperationListener callback;
    private final ArrayList books;
    private final CloudBookListener callback2;

    CloudDownloadTask(CloudBookManager bookManager, CloudOperationListener opListener,
            ArrayList bookList, CloudBookListener bookListener) {
        owner = bookManager;
        callback = opListener;
        books = bookList;
        callback2 = bookListener;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onOperation(1);
        }
        // buildBooksJson reads the database for every book, and that happens here on the
        // background thread.
        String jsonStr = CloudBookManager.buildBooksJson(books);
        StringBuffer buffer = new StringBuffer();
        buffer.append('{').append("\"").append("usr").append("\"").append(":").append("\"")
                .append(UserAccount.getInstance().getUserName()).append("\",").append("\"")
                .append("rgt").append("\"").append(":").append("\"")
                .append(UserAccount.getInstance().getUserType()).append("\",").append("\"")
                .append("versionlist").append("\"").append(":").append(jsonStr).append('}');
        String requestURL = UrlBuilder.build("http://cloud.reader.example/cloud/storage/downloadData");
        // Writes the owner's shared field from this thread, so a download still pending from an
        // earlier task is cancelled before the new one starts.
        if (owner.downloadRequest != null) {
            owner.downloadRequest.cancel();
            owner.downloadRequest = null;
        }
        owner.downloadRequest = new com.torbedor.iReader.http.HttpClient2();
        owner.downloadRequest.setListener(new DownloadCallback(this, callback2, books));
        owner.downloadRequest.postBinary(requestURL, buffer.toString().getBytes());
    }
}
