/*
 * Reacts to the upload client's results for one Uploader. It deletes the file on state 5 when
 * asked to, then forwards each state to the progress listener if one is set.
 */
package com.torbedor.iReader.image.download;

import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class UploadListener
  implements ResultCallback
{
  final Uploader uploader;

  UploadListener(Uploader uploader)
  {
    this.uploader = uploader;
  }

  @Override
  public final void onResult(int state, Object result)
  {
    switch (state)
    {
    case 5:
      // delete the file once the last chunk is sent, if asked to
      if ((this.uploader.chunkIndex != 0 && this.uploader.chunkIndex != this.uploader.chunksSent) || !this.uploader.deleteOnFinish)
        break;
      FileUtil.deleteFile(this.uploader.filePath);
      break;
    default:
      break;
    }
    if (this.uploader.progressListener != null)
      this.uploader.progressListener.onProgress(state);
  }
}
