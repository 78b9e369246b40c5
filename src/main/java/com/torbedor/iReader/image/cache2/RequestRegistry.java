/*
 * Shared static state that dedupes loads per path. runnables maps a path to its loading runnable,
 * and waiters holds one single-entry map per waiting runnable. LoadRunnable calls register or
 * addWaiter, and LoadCallbackImpl calls finish, which caches a valid bitmap, drops the path's
 * loader and notifies its waiters. The ReentrantLock guards these updates.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;

import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tracks the loader currently working on a path and the runnables waiting
 * for that path, so that one image is fetched only once at a time.
 */
final class RequestRegistry
{
	/**
	 * Entries are removed only by finish.
	 */
	private static final HashMap runnables = new HashMap();
	/**
	 * Each addWaiter call adds its own one-key map of path to runnable.
	 */
	private static final List waiters = new ArrayList();
	public static final ReentrantLock lock = new ReentrantLock();
	
	public static Runnable getRunnable( String url )
	{
		return (Runnable) runnables.get( url );
	}

	public static void finish( String url, Bitmap bmp )
	{
		try
		{
			lock.lock();
			if ( StringUtil
					.isBlank( url ) )
			{
				return;
			}
			// The cache is filled only when it holds no valid bitmap for the path and bmp is
			// valid, so an existing entry is never replaced.
			if ( CoverUtils.isInvalid( BitmapCache.getInstance().getCachedBitmap( url ) ) && !CoverUtils.isInvalid( bmp ) )
			{
				BitmapCache.getInstance().putBitmap( url, bmp );
			}
			Runnable runner = getRunnable( url );
			if ( runner != null )
			{
				runnables.remove( url );
			}
			try
			{
				// ReentrantLock counts holds, and each lock call here has its own unlock in a
				// finally block.
				lock.lock();
				// wake every runnable that waits for this path
				for ( int i = 0; i < waiters.size(); i++ )
				{
					HashMap wMap = (HashMap) waiters.get( i );
					Runnable runnable = (Runnable) wMap.get( url );
					if ( runnable != null )
					{
						synchronized ( runnable )
						{
							// The notify uses the runnable's own monitor, the object that
							// LoadRunnable waits on.
							runnable.notify();
						}
						waiters.remove( wMap );
						// Removing shifts later entries left, so i steps back to revisit the
						// index. Example: for waiters [A, B] both on this path, A at 0 is removed,
						// i returns to 0, and B is found there.
						i--;
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}finally{
				lock.unlock();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}

	public static void register( String url, Runnable runnable )
	{
		try
		{
			lock.lock();
			if ( StringUtil.isBlank( url )  || runnable == null )
			{
				return;
			}
			Runnable runner = getRunnable( url );
			if ( runner == null )
			{
					// A second register for a path already held keeps the first runnable.
					runnables.put( url, runnable );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}

	public static void addWaiter( String url, Runnable runnable )
	{
		try
		{
			lock.lock();
			if ( StringUtil.isBlank( url )|| runnable == null )
			{
				return;
			}
			HashMap map = new HashMap();
			map.put( url, runnable );
			waiters.add( map );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
}
