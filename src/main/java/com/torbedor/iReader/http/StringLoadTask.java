/*
 * Performs the fetch for HttpLoader.loadAsync on its own thread, repeating the open, read and
 * report steps of load, and releases the loader when done.
 */
package com.torbedor.iReader.http;

import java.io.IOException;
import java.io.InputStream;

final class StringLoadTask implements Runnable {
    final HttpLoader loader;

    StringLoadTask(final HttpLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        try {
            final InputStream openStream = this.loader.openStream();
            final String readStream = this.loader.readStream(openStream);
            if (!this.loader.cancelled && this.loader.listener != null && !this.loader.openFailed) {
                this.loader.listener.onResult(5, readStream);
            }
            if (openStream != null) {
                openStream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!this.loader.cancelled && this.loader.listener != null) {
                this.loader.listener.onResult(0, "stream 2 string error!");
            }
        }
        // release also nulls the listener, so no callback can follow this point.
        this.loader.release();
    }
}
