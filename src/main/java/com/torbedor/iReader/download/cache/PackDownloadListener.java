/*
 * Handles the result of the pack-file download started in PackDownloadTask.onDone. Code 0 marks
 * the task not unzipped, clears the manager's current task and reports the error. Code 7 appends
 * the pack to the task's chapter file through the native core when both files exist, then notifies
 * the task. Both handled codes clear task.packDownloader, so onDone may start another; other codes
 * leave it set.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class PackDownloadListener implements ResultCallback {
    final PackDownloadTask task;

    PackDownloadListener(PackDownloadTask packDownloadTask) {
        this.task = packDownloadTask;
    }

    @Override
    public final void onResult(int resultType, Object obj) {
        switch (resultType) {
            case 0:
                this.task.unzipped = false;
                PackDownloadManager.getInstance().currentTask = null;
                this.task.onError();
                break;
            case 7:
                String mPeekPath = PATH.getChapPathName(this.task.bookId, this.task.chapterId);
                boolean mChapExist = FileUtil.exists(mPeekPath);
                this.task.packExists = FileUtil.exists(this.task.packPath);
                if (mChapExist && this.task.packExists) {
                    core.appendChapFile(this.task.packPath, mPeekPath, this.task.bookId);
                    // 通知观察者
					if (!mChapExist) {
						mPeekPath = "";
					}
                    this.task.notifyChapterReady(mPeekPath);
                }
                break;
            default:
                return;
        }
        this.task.packDownloader = null;
    }
}
