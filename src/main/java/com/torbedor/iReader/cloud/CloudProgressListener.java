package com.torbedor.iReader.cloud;

/**
 * Callback interface taking a single integer progress value.
 */
public interface CloudProgressListener {
    public void onProgress(int progress);
}
