/*
 * Turns HttpClient2 results into FileUploader progress reports and cleanup.
 */
package com.torbedor.iReader.http;

import com.torbedor.iReader.util.FileUtil;

final class UploadCallback implements ResultCallback {
    final FileUploader owner;

    UploadCallback(final FileUploader owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final int n, final Object o) {
        switch (n) {
            case 5:
                // A code 5 arriving at stage 0, or when stage equals sentChunks, deletes the local
                // file while uploading is true.
                if ((this.owner.stage == 0 || this.owner.stage == this.owner.sentChunks) && this.owner.uploading) {
                    FileUtil.deleteFile(this.owner.filePath);
                    break;
                }
                break;
        }
        // Every code, success or not, is forwarded as the progress value.
        if (this.owner.listener != null) {
            this.owner.listener.onProgress(n);
        }
    }
}
