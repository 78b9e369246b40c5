/*
 * Feeds one request's loader result back into the pipeline: it caches the bitmap, releases the
 * waiters and delivers the request.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;
import android.os.Message;

import com.torbedor.iReader.image.cache.BitmapCache;

final class LoadCallbackImpl
  implements LoadCallback
{
  final LoadRunnable owner;
  private final ImageRequest request;

  LoadCallbackImpl(LoadRunnable loadRunnable, ImageRequest imageRequest)
  {
    this.owner = loadRunnable;
    this.request = imageRequest;
  }

  @Override
  public final void onLoaded(String path, Bitmap bitmap)
  {
    this.request.bitmap = bitmap;
    // finish runs before the post, so runnables waiting on this path wake and may already find the
    // bitmap cached.
    RequestRegistry.finish(path, bitmap);
    BitmapCache.getInstance().putBitmap(this.request.path, this.request.bitmap);
    // The same request object goes to DeliveryHandler, which invokes its callback.
    Message message = ImageExecutor.handler.obtainMessage();
    message.obj = this.request;
    ImageExecutor.handler.sendMessage(message);
  }
}
