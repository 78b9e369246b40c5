/*
 * Delivers a finished ImageRequest to its callback on the looper thread this handler is bound to.
 */
package com.torbedor.iReader.image.cache2;

import android.os.Handler;
import android.os.Message;

final class DeliveryHandler extends Handler
{
  @Override
  public final void handleMessage(Message message)
  {
    ImageRequest request = (ImageRequest)message.obj;
    if (request.callback != null)
      request.callback.onImageLoaded(request.bitmap, request.url, request.path);
  }
}
