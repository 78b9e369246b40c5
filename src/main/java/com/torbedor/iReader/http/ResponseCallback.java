/*
 * Result sink for HttpPoster tasks: code 5 with the body, 0 on failure.
 */
package com.torbedor.iReader.http;

public interface ResponseCallback {
    void onResponse(final int type, final Object data);
}
