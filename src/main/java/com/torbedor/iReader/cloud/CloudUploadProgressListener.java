package com.torbedor.iReader.cloud;

import java.util.ArrayList;

/**
 * Receives a loaded list and, separately, a status with an error code.
 */
public interface CloudUploadProgressListener {
    public void onListLoaded(ArrayList list);

    public void onProgress(int status, int errCode);
}
