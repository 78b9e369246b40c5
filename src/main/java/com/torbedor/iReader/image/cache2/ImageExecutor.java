/*
 * Entry point of the image pipeline: submit answers from BitmapCache when it holds a usable
 * bitmap, and otherwise queues a LoadRunnable on a fixed pool. Both paths end in the shared
 * DeliveryHandler.
 */
package com.torbedor.iReader.image.cache2;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageExecutor
{
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ImageExecutor instance = null;
	private static int threadCount = 3;
	static Handler handler;
	private ExecutorService pool = null;

	static
	{
		// Created at class load, so it binds to the looper of the thread that first uses
		// ImageExecutor.
		handler = new DeliveryHandler();
	}

	private ImageExecutor( int threadCount )
	{
		this.pool = Executors.newFixedThreadPool( threadCount );
	}

	public static ImageExecutor getInstance()
	{
		if ( instance == null )
		{
			synchronized ( ImageExecutor.class )
			{
				if ( instance == null )
				{
					threadCount = APP.getThreadPoolSize();
					// A pool size of 0 from APP falls back to three threads.
					instance = new ImageExecutor( threadCount == 0 ? 3
							: threadCount );
				}
			}
		}
		return instance;
	}

	public final void submit( ImageRequest request )
	{
		String key = request.url;
		if ( !StringUtil.isBlank( key ) )
		{
			key = key.trim();
		}
		request.bitmap = BitmapCache.getInstance().getCachedBitmap(
				request.path );
		// load in the pool only when the cache has no usable bitmap
		if ( CoverUtils.isInvalid( request.bitmap ) )
		{
			this.pool.submit( new LoadRunnable( this, request ) );
		}
		else
		{
			// A cache hit is still posted, so the callback runs on the handler's thread and not
			// the caller's.
			Message message = handler.obtainMessage();
			message.obj = request;
			handler.sendMessage( message );
		}
	}
}
