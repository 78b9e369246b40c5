/*
 * Codes used here: 5 for a text result, 7 for a finished download, 0 for an error.
 */
package com.torbedor.iReader.http;

public interface ResultCallback {
    void onResult(int type, Object data);
}
