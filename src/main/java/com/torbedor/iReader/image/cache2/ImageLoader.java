/*
 * Finds one request's bitmap. Raw resource paths and files already on disk are decoded at once.
 * Otherwise the url is downloaded to path plus .tmp, and DownloadListener finishes the load.
 * Results, a bitmap or null, go to the LoadCallback through onLoaded.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;

import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.image.cache.BitmapDecoder;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;

public final class ImageLoader
{
	/**
	 * Set by load and read later by DownloadListener and decodeLocal, so one instance serves one
	 * request at a time.
	 */
	ImageRequest request;
	private HttpClient2 downloader;
	private LoadCallback listener;

	public ImageLoader( LoadCallback listener )
	{
		this.listener = listener;
	}

	final Bitmap decodeLocal()
	{
		if ( !FileUtil.exists( request.path ) )
			return null;
		// A zero width or height means there is no target size, so the whole file is decoded with
		// the request's options instead of being sampled.
		if ( (request.width == 0) || (request.height == 0) )
			return BitmapDecoder.getInstance().decodeAny( request.path,
					request.options );
		return BitmapDecoder.getInstance().decodeSampled( request.path,
				request.width, request.height );
	}

	final void onLoaded( String path, Bitmap bmp )
	{
		if ( this.listener != null )
			this.listener.onLoaded( path, bmp );
	}

	public final void load( ImageRequest imageRequest )
	{
		this.request = imageRequest;
		// With a blank path both local checks are skipped, and so is the download, which also
		// needs a path; the result is null.
		if ( !StringUtil.isBlank( request.path ) )
			if ( request.path.startsWith( "/res/raw" ) )
			{
				Bitmap bitmap = BitmapDecoder.getInstance().decodeAny(
						request.path, request.options );
				String str = request.url;
				onLoaded( request.path, bitmap );
				return;
			}
			else if ( FileUtil.exists( request.path ) )
			{
				String str = request.url;
				onLoaded( request.path, decodeLocal() );
				return;
			}
		// not available locally: download to a temporary file first
		if ( (!StringUtil.isBlank( request.url ))
				&& (!StringUtil.isBlank( request.path )) )
		{
			// Writing under a .tmp name keeps a partial download from passing the exists check
			// above as a finished file.
			String str = request.path + ".tmp";
			this.downloader = new HttpClient2();
			this.downloader.setListener( new DownloadListener( this, str ) );
			this.downloader.download( request.url, str );
			return;
		}
		// With no url or no path, a null bitmap is reported, so the registry still releases the
		// waiters.
		String str = request.url;
		onLoaded( request.path, null );
	}
}
