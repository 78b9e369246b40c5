/*
 * Receives download updates as a DownloadInfo plus an integer code.
 */
package com.torbedor.iReader.download.task;

import com.torbedor.iReader.image.download.DownloadInfo;

abstract interface DownloadCallback
{
  public abstract void onDownloaded(DownloadInfo paramDownloadInfo, int paramInt);
}
