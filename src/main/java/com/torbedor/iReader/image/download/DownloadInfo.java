/*
 * Serializable state of one download, shared by DownloadTask, its listener and DownloadManager.
 */
package com.torbedor.iReader.image.download;

import java.io.Serializable;

public final class DownloadInfo implements Serializable
{
	public String path = "";
	public String url;
	public int status;
	public int totalSize;
	public int downloadedSize;
	public double speed;
	public int endOffset;
}
