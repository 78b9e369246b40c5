/*
 * Handles one resumable HTTP download. init fills a DownloadInfo and picks the file that is
 * written to. start and resume open a fresh client that requests the bytes after those already on
 * disk, and DownloadTaskListener feeds results back into info and the onRetry, onSuccess, onError
 * and onDone hooks. pause, cancel and stop set a status code and cancel the client. init must run
 * before the other methods, because it creates info and format.
 */
package com.torbedor.iReader.image.download;

import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownloadTask implements Serializable
{
	public DownloadInfo info;
	protected int sizeLimit;
	protected String tmpPath;
	/**
	 * Counts retries after a body receive error; init, pause and cancel reset it to 0.
	 */
	int retryCount;
	/**
	 * When false, prepareClient deletes the temp file, so the next start downloads from byte 0.
	 */
	public boolean resumable;
	private DecimalFormat format;
	private HttpClient2 client;

	// percentage downloaded, capped at 99 until the download is done
	double percent( int total, int downloaded )
	{
		// Example: total 2000 with 500 downloaded gives 0.25 and returns 25.0; 1990 downloaded
		// gives 0.995, which is capped to 0.99 and returns 99.0. A zero total yields 0.
		double percent = total == 0 ? 0 : downloaded / ( double ) total;
		if ( percent >= 0.99 )
		{
			percent = 0.99;
		}
		// Locale.US keeps the decimal separator a period, which Double.parseDouble needs.
		return Double.parseDouble( format.format( percent * 100 ) );
	}

	public DownloadTask()
	{
		format = null;
		resumable = true;
	}

	private void prepareClient()
	{
		if ( !resumable )
		{
			FileUtil.deleteFile( tmpPath );
		}
		// Any earlier client is cancelled and replaced, so each start or resume works through a
		// new HttpClient2.
		if ( client != null )
		{
			client.cancel();
			client = null;
		}
		client = new HttpClient2();
		client.setListener( new DownloadTaskListener( this ) );
	}

	public void start()
	{
		prepareClient();
		info.status = 1;
		info.downloadedSize = ( int ) (FileUtil.getFileSize( tmpPath ));
		// The resume offset is the temp file's current size; for example, 4096 bytes on disk sends
		// Range bytes=4096-.
		String strRange = "bytes=" + info.downloadedSize + "-";
		client.setHeader( "Range", strRange );
		client.resumeDownload( info.url, tmpPath );
	}

	public void onPrepared()
	{
	}

	public final void setUrl( String url )
	{
		info.url = url;
	}

	public void init( String url, String path, int sizeLimit,
			boolean pausable )
	{
		this.sizeLimit = sizeLimit;
		this.resumable = true;
		info = new DownloadInfo();
		info.status = 0;
		info.url = url;
		info.path = path;
		// sizeLimit doubles as the expected total; a 0 lets the first progress report fill it in.
		info.totalSize = this.sizeLimit;
		// A task that isn't pausable writes straight to path, so the listener's rename is skipped.
		this.tmpPath = pausable ? (info.path + ".tmp") : info.path;
		info.downloadedSize = ( int ) (FileUtil.getFileSize( this.tmpPath ));
		info.endOffset = info.downloadedSize;
		this.retryCount = 0;
		format = new DecimalFormat( "0.0", new DecimalFormatSymbols( Locale.US ) );
		// speed holds the percent figure, not a transfer rate.
		info.speed = percent( info.totalSize, info.downloadedSize );
	}

	public void pause()
	{
		info.status = 2;
		retryCount = 0;
		if ( client != null )
		{
			client.cancel();
		}
	}

	protected void onRetry()
	{
	}

	protected void onError()
	{
		info.status = 2;
	}

	protected void onSuccess()
	{
	}

	protected void onDone()
	{
		info.status = 4;
	}

	/**
	 * Same steps as start; DownloadTaskListener calls it for each retry.
	 */
	public void resume()
	{
		prepareClient();
		info.status = 1;
		info.downloadedSize = ( int ) (FileUtil.getFileSize( this.tmpPath ));
		String strRange = "bytes=" + info.downloadedSize + "-";
		client.setHeader( "Range", strRange );
		client.resumeDownload( info.url, this.tmpPath );
	}

	public void cancel()
	{
		info.status = 3;
		retryCount = 0;
		if ( client != null )
		{
			client.cancel();
		}
	}

	public void stop()
	{
		// Unlike pause and cancel, stop also deletes the client's temp file and leaves retryCount
		// unchanged.
		info.status = 0;
		if ( client != null )
		{
			client.cancel();
			client.deleteTempFile();
		}
	}
}
