/*
 * Serves entries from inside an open EPUB over the local proxy. The request's path query parameter
 * names the entry, which is streamed through a JNIInputStream to the output behind a header from
 * HttpResponder. Requests are only allowed while the owning EpubReader's engine has the book open.
 * While a request runs, the stream is also stored in the reader's epubStream field, and it is
 * closed in the finally block.
 */
package com.torbedor.iReader.read.book;

import android.net.Uri;
import android.util.Log;

import com.torbedor.iReader.JNI.util.JNIInputStream;
import com.torbedor.iReader.localserver.ProxyCallback;
import com.torbedor.iReader.localserver.HttpResponder;
import com.torbedor.iReader.util.FileUtil;

import java.io.IOException;
import java.io.OutputStream;

final class EpubContentStream implements ProxyCallback {
    final EpubReader epubReader;

    EpubContentStream(EpubReader epubReader) {
        this.epubReader = epubReader;
    }

    @Override
    public final boolean isAllowed() {
        return epubReader.engine.isBookOpened();
    }

    @Override
    public final boolean handleRequest(OutputStream os, String uri, int start, int end) {
        JNIInputStream opened = null;
        try {
            Uri uriz = Uri.parse(uri);
            String path = uriz.getQueryParameter("path");
            if (path != null && !path.equals("")) {
                String mime = HttpResponder.getMimeType(path);
                byte[] buffer = new byte[1024 * 10];
                
                epubReader.epubStream = opened = new JNIInputStream(path);
                int streamLen = epubReader.epubStream.available();
                if (start >= 0) {
                    // serve only the requested byte range
                    epubReader.epubStream.skip(start);
                    // Clamps end to the entry length. With start 100, end 50000 and a 20000-byte
                    // entry, end becomes 20000 and rangeLen becomes 19900.
                    if(end > streamLen){
                    	end = streamLen;
                    }
                    int rangeLen = end - start;
                    HttpResponder.writeRangeHeader(os, rangeLen, mime, start, end, streamLen);

                    int readLen = 0;
                    while (rangeLen > 0) {
                        // Reads at most one 10 KB buffer or whatever is left of the range, and
                        // stops early when the stream reports its end.
                        readLen = epubReader.epubStream.read(buffer, 0, Math.min(buffer.length, rangeLen));
                        if (readLen < 0)
                            break;
                        start += readLen;
                        os.write(buffer, 0, readLen);
                        rangeLen -= readLen;
                        Log.e("LOG", start/(float)streamLen + "%," + readLen);
                    }

                    os.flush();
                    os.close();
                } else {
                   	// The whole-entry length comes from available() on the freshly opened stream.
                   	// The loop stops when read returns zero or less.
                   	HttpResponder.writeHeader(os, epubReader.epubStream.available(), mime);
                    int readLen = 0;
                    int tmp = 0;
                    while ((readLen = epubReader.epubStream.read(buffer)) > 0) {
                    	tmp += readLen;
                        os.write(buffer, 0, readLen);
                        Log.e("LOG", tmp/(float)streamLen + "%," + readLen);
                    }

                    os.flush();
                    os.close();
                }
            } else {
            	HttpResponder.writeUriResponse(os, uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(opened);
        }
        return false;
    }
    
    @Override
    public final boolean isBusy() {
    	return true;
    }
}
