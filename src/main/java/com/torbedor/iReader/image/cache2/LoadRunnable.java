/*
 * Pool task for one request. The first task for a path registers itself and runs an ImageLoader.
 * Later tasks for that path block until RequestRegistry.finish notifies them, then read the bitmap
 * from BitmapCache and post the request to the handler.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;
import android.os.Message;

import com.torbedor.iReader.image.cache.BitmapCache;

final class LoadRunnable
  implements Runnable
{
  final ImageExecutor executor;
  private final ImageRequest request;

  LoadRunnable(ImageExecutor imageExecutor, ImageRequest imageRequest)
  {
    this.executor = imageExecutor;
    this.request = imageRequest;
  }

  @Override
  public final void run()
  {
    try
    {
      if (RequestRegistry.getRunnable(this.request.path) != null)
      {
        // another runnable loads this path: wait for it, then take the cached result
        synchronized (this)
        {
          RequestRegistry.addWaiter(this.request.path, this);
          // The thread stays blocked until finish notifies this runnable, unless the load has
          // already finished.
          if (RequestRegistry.getRunnable(this.request.path) != null)
          {
            wait();
          }
        }
        ImageRequest tmpRequest = this.request;
		BitmapCache tmpCache = BitmapCache.getInstance();
		String tmpPath = this.request.path;
		// This can be null when the first load produced no valid bitmap, because finish caches
		// only valid ones; the request is delivered anyway.
		Bitmap bitmap = tmpCache.getCachedBitmap(tmpPath);
		tmpRequest.bitmap = bitmap;
        Message tmpMessage = ImageExecutor.handler.obtainMessage();
        tmpMessage.obj = this.request;
        ImageExecutor.handler.sendMessage(tmpMessage);
      }
      else
      {
        // Registering before the load means tasks for this path that arrive during the load wait
        // instead of loading again.
        RequestRegistry.register(this.request.path, this);
        new ImageLoader(new LoadCallbackImpl(this, this.request)).load(this.request);
      }
    }
    catch (Exception e)
    {
      // Any exception, including an interrupted wait, is printed, and this request is then not
      // delivered.
      e.printStackTrace();
    }
  }
}
