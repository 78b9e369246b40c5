/*
 * Handles HTTP results for a FileDownloadTask. On code 7 the native core appends the downloaded
 * file to the task's info path for its book, and then the task's callback gets onCancel. On code 0
 * the task reports an error, and other codes are ignored.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.http.ResultCallback;

final class ChapterDownloadListener implements ResultCallback {
    final FileDownloadTask task;

    ChapterDownloadListener(FileDownloadTask fileDownloadTask) {
        this.task = fileDownloadTask;
    }

    @Override
    public final void onResult(int resultType, Object obj) {
        switch (resultType) {
            case 7:
                core.appendChapFile(this.task.filePath, this.task.info.path, this.task.bookId);
                this.task.callback.onCancel();
                break;
            case 0:
                this.task.onError();
                break;
            default:
                break;
        }
    }
}
