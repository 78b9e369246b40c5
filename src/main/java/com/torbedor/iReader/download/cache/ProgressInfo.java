/*
 * Holds a status, progress and total for an owning DownloadTaskManager. The byte argument of the
 * package-visible constructor is ignored.
 */
package com.torbedor.iReader.download.cache;

final class ProgressInfo
{
    public int status;
    public int progress;
    public int total;
    final DownloadTaskManager owner;

    private ProgressInfo(DownloadTaskManager downloadTaskManager)
    {
        owner = downloadTaskManager;
    }

    ProgressInfo(DownloadTaskManager downloadTaskManager, byte byte1)
    {
        this(downloadTaskManager);
    }
}
