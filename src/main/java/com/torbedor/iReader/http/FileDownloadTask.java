/*
 * Downloads a resource to disk on the thread HttpLoader.downloadTo starts, reading the loader's
 * client, paths, listener and cancelled flag directly. The loader must already hold a client built
 * by initClient, because openStream uses it, and a normal run ends by releasing that client.
 */
package com.torbedor.iReader.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.torbedor.iReader.util.FileUtil;

/**
 * Buffers the body in memory, writes it to tempPath, then passes both paths to FileUtil.renameFile
 * and reports code 7 with filePath.
 */
final class FileDownloadTask implements Runnable {
    final HttpLoader loader;

    FileDownloadTask(final HttpLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        try {
            // Any earlier file at tempPath is deleted and a fresh empty one created, so bytes from
            // a prior attempt never mix with the new ones.
            final File file = new File(this.loader.tempPath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // openStream returns null on a non-200 status or a connection error; the first read
            // then throws and control lands in the catch below.
            final InputStream openStream = this.loader.openStream();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] array = new byte[1024];
            int n = 0;
            while (true) {
                final int read;
                // Reading stops when read returns 0 or less, or as soon as cancelled is seen
                // between chunks.
                if ((read = openStream.read(array, 0, 1024)) <= 0 || this.loader.cancelled) {
                    break;
                }
                byteArrayOutputStream.write(array, 0, read);
                n += read;
            }
            // With an empty body or a cancel, nothing is written and no callback fires, though the
            // stream is still closed and the loader released.
            if (n > 0 && !this.loader.cancelled) {
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.close();
                if (FileUtil.exists(this.loader.tempPath)) {
                    FileUtil.renameFile(this.loader.tempPath, this.loader.filePath);
                    if (this.loader.listener != null) {
                        this.loader.listener.onResult(7, this.loader.filePath);
                    }
                } else if (!this.loader.cancelled && this.loader.listener != null) {
                    this.loader.listener.onResult(0, "File Path is Null error!");
                }
            }
            openStream.close();
            this.loader.release();
        } catch (Exception ex) {
            // Failures report code 0 with the target path rather than an error text, and release()
            // is not reached on this path.
            ex.printStackTrace();
            if (this.loader.listener != null) {
                this.loader.listener.onResult(0, this.loader.filePath);
            }
        }
    }
}
