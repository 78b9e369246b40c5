/*
 * Receives the download client's result for one ImageLoader and turns it into that loader's
 * onLoaded call, with a decoded bitmap or null.
 */
package com.torbedor.iReader.image.cache2;

import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class DownloadListener
  implements ResultCallback
{
  final ImageLoader loader;
  private final String tmpPath;

  DownloadListener(ImageLoader imageLoader, String tmpPath)
  {
    this.loader = imageLoader;
    this.tmpPath = tmpPath;
  }

  @Override
  public final void onResult(int state, Object result)
  {
    switch (state)
    {
    // State 0 ends the load with no bitmap, so the loader's callback still runs and waiters on the
    // path are still released.
    case 0:
    {
      ImageLoader imageLoader = this.loader;
      String str = this.loader.request.url;
      imageLoader.onLoaded(this.loader.request.path, null);
      break;
    }
    case 7:
    {
      // move the finished download into place, then decode it
      FileUtil.renameFile(this.tmpPath, this.loader.request.path);
      ImageLoader imageLoader = this.loader;
      String str = this.loader.request.url;
      // decodeLocal reads request.path, so the rename above must come first; otherwise the file
      // check fails and the decode returns null.
      imageLoader.onLoaded(this.loader.request.path, this.loader.decodeLocal());
      break;
    }
    // Any other state is ignored, and the loader reports nothing until a 0 or 7 arrives.
    default:
      break;
    }
  }
}
