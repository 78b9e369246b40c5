/*
 * Receives the result codes that UploadCallback forwards during an upload.
 */
package com.torbedor.iReader.http;

public interface ProgressCallback {
    void onProgress(final int progress);
}
