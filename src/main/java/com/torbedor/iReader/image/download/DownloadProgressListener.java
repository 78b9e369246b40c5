/*
 * Gets each state code that UploadListener receives from an Uploader's client.
 */
package com.torbedor.iReader.image.download;

public abstract interface DownloadProgressListener
{
  public abstract void onProgress(int state);
}
