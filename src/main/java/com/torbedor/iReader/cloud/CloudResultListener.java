package com.torbedor.iReader.cloud;

/**
 * Receives one integer result code; CloudCheckResultHandler sends 2, 3 or 4.
 */
public interface CloudResultListener {
    void onResult(int id);
}
