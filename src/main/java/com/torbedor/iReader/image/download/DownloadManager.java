/*
 * Keeps download tasks keyed by their info path and drives them through start, pause, cancel and
 * stop. It reads each task's info.status to count, query and schedule tasks. Every method except
 * init is synchronized on the manager. init must run first, because tasks is null until then.
 * resumeNext starts the first task at status 3 only when no task is at status 1.
 */
package com.torbedor.iReader.image.download;

import com.torbedor.iReader.order.OrderManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager
{
	/**
	 * A LinkedHashMap, so iteration follows the order tasks were added; re-adding an existing path
	 * replaces the task but keeps its place.
	 */
	private Map tasks;
	/**
	 * Set only while pauseAll runs; resumeNext does nothing while it is true.
	 */
	private boolean dispatching;

	public void init()
	{
		this.tasks = new LinkedHashMap();
		this.dispatching = false;
	}

	public final synchronized void addTask( DownloadTask task )
	{
		// Keyed by task.info.path, so the task must have been through init, which creates info.
		tasks.put( task.info.path, task );
	}

	public synchronized void startTask( String path )
	{
		DownloadTask task = (DownloadTask) tasks.get( path );
		if ( task != null )
		{
			task.start();
		}
	}

	public final synchronized void setUrl( String key, String url )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		if ( task != null )
		{
			task.setUrl( url );
		}
	}

	public final synchronized void stopAll()
	{
		Iterator iterator = this.tasks.keySet().iterator();

		while ( iterator.hasNext() )
		{
			String key = (String) iterator.next();
			DownloadTask task = (DownloadTask) tasks.get( key );
			if ( task != null )
			{
				task.stop();
			}
		}
		// Each task is stopped (status 0) before the map is emptied.
		tasks.clear();
	}

	public synchronized void cancelTask( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		if ( task != null )
		{
			task.cancel();
		}
	}

	public synchronized void startWithUrl( String key, String url )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		if ( task != null )
		{
			if ( url != null )
			{
				task.setUrl( url );
			}
			task.start();
		}
	}

	public final synchronized void clear()
	{
		tasks.clear();
	}

	public synchronized void removeTask( String path )
	{
		// The OrderManager action for the path is removed even when no task exists for it.
		OrderManager.getInstance().removeAction( path );
		DownloadTask task = (DownloadTask) tasks.get( path );
		if ( task != null )
		{
			task.stop();
		}
		tasks.remove( path );
	}

	public final synchronized void pauseAll()
	{
		dispatching = true;
		Iterator iterator = tasks.keySet().iterator();
		while ( iterator.hasNext() )
		{
			String key = (String) iterator.next();
			DownloadTask task = (DownloadTask) tasks.get( key );
			// Tasks at status 2 or 4 are skipped; a task at any other status is paused to status
			// 2.
			if ( ( task == null ) || ( task.info.status == 2 )
					|| ( task.info.status == 4 ) )
				continue;
			task.pause();
		}
		dispatching = false;
	}

	public final synchronized void forget( String key )
	{
		tasks.remove( key );
	}

	public final synchronized int size()
	{
		return tasks.size();
	}

	public final synchronized DownloadInfo getInfo( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		return task != null ? task.info : null;
	}

	public final synchronized int countDownloading()
	{
		int retval = 0;
		Iterator iterator = tasks.keySet().iterator();
		while ( iterator.hasNext() )
		{
			String key = (String) iterator.next();
			// Counts tasks at status 1, the value that start and resume set.
			if ( ( (DownloadTask) tasks.get( key ) ).info.status == 1 )
			{
				retval++;
			}
		}
		return retval;
	}

	public final synchronized void notifyPrepared( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		if ( task != null )
		{
			task.onPrepared();
		}
	}

	// when nothing is downloading, start the first waiting task
	public final synchronized void resumeNext()
	{
		if ( !dispatching && ( countDownloading() <= 0 ) )
		{
			Iterator iterator = tasks.keySet().iterator();
			while ( iterator.hasNext() )
			{
				String key = (String) iterator.next();
				DownloadTask task = (DownloadTask) tasks.get( key );
				// Only status 3, set by cancel, qualifies, and a task paused to status 2 is not
				// restarted here; the return means at most one task starts per call.
				if ( task.info.status == 3 )
				{
					task.start();
					return;
				}
			}
		}
	}

	public final synchronized boolean contains( String key )
	{
		// A key present with a null task counts as absent.
		return this.tasks.get( key ) != null;
	}

	public final synchronized boolean isDownloading( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		return task != null ? task.info.status == 1 : false;
	}

	public final synchronized boolean isWaiting( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		return task != null ? task.info.status == 3 : false;
	}

	public final synchronized void toggle( String key )
	{
		DownloadTask task = (DownloadTask) tasks.get( key );
		if ( task != null )
		{
			int status = task.info.status;
			// Status 1 or 3 pauses the task. Status 2 starts it only if no task is at status 1;
			// otherwise cancel moves it to status 3, where resumeNext can pick it up. Statuses 0
			// and 4 are left as they are.
			if ( ( status == 1 ) || ( status == 3 ) )
			{
				task.pause();
			}
			else if ( status == 2 )
			{
				if ( countDownloading() > 0 )
				{
					task.cancel();
				}
				else
				{
					task.start();
				}
			}
		}
	}
}
