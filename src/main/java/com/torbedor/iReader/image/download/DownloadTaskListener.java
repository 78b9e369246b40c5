/*
 * Turns HttpClient2 result codes for one DownloadTask into updates of its info and calls to its
 * hooks. State 4 carries progress, 8 refreshes the size and percent, and 7 moves the temp file
 * into place. State 0 carries an error string that may trigger up to two resumes.
 */
package com.torbedor.iReader.image.download;

import com.torbedor.iReader.http.ProgressInfo;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class DownloadTaskListener
  implements ResultCallback
{
  final DownloadTask task;

  DownloadTaskListener(DownloadTask downloadTask)
  {
    this.task = downloadTask;
  }

  @Override
  public final void onResult(int state, Object result)
  {
    switch (state)
    {
    case 1:
    case 2:
    case 3:
    case 5:
    case 6:
    default:
      return;
    case 4:
      ProgressInfo progress = (ProgressInfo)result;
      if (this.task.info.totalSize == 0)
      {
        // A zero total is filled once from the response length plus the bytes already on disk; for
        // example, contentLength 6000 with 4000 on disk gives 10000.
        this.task.info.totalSize = (progress.contentLength + this.task.info.downloadedSize);
        this.task.onRetry();
      }
      // The absolute byte position: the resume offset plus the bytes received in this response.
      this.task.info.endOffset = (this.task.info.downloadedSize + progress.receivedLength);
      return;
    case 8:
      this.task.info.downloadedSize = ((int)FileUtil.getFileSize(this.task.tmpPath));
      this.task.info.speed = this.task.percent(this.task.info.totalSize, this.task.info.downloadedSize);
      this.task.onSuccess();
      return;
    case 7:
      // A missing temp file at this point ends in onError (status 2) instead of onDone.
      if (!FileUtil.exists(this.task.tmpPath))
      {
        this.task.onError();
        return;
      }
      if (!this.task.tmpPath.equals(this.task.info.path))
        FileUtil.renameFile(this.task.tmpPath, this.task.info.path);
      this.task.onDone();
      return;
    // State 0 falls out of the switch into the error handling below, where the result must be a
    // String.
    case 0:
    }
    // error: retry a broken body transfer up to three times
    if (((String)result).equals("recv body error"))
    {
      // Example: the first two such errors raise retryCount to 1 and then 2, and each resumes; the
      // third reaches 3 and falls through to onError.
      this.task.retryCount = (1 + this.task.retryCount);
      if (this.task.retryCount < 3)
      {
        this.task.resume();
        return;
      }
    }
    this.task.onError();
  }
}
