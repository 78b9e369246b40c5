/*
 * Fetches a URL over Apache HttpClient, either as text or into a file, and reports through a
 * ResultCallback with code 5 for text, 0 for errors and 7 (from FileDownloadTask) for a finished
 * download. Each entry point stores the network type, URL and listener, then initClient builds a
 * fresh client. load runs on the caller's thread, loadAsync hands off to StringLoadTask and
 * downloadTo to FileDownloadTask. All three share openStream and readStream, and release tears the
 * client down and drops the listener, so a later request needs another entry-point call to rebuild
 * them.
 */
package com.torbedor.iReader.http;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class HttpLoader {
    String filePath;
    ResultCallback listener;
    private String urlString;
    private DefaultHttpClient httpClient;
    private String host;
    private int port;
    private URL url;
    private int netType;
    private byte[] postData;
    private String charset;
    String tempPath;
    /**
     * Checked by every callback guard and read loop; within this class it is only ever set to
     * false.
     */
    boolean cancelled;
    /**
     * Marks a connection exception, as opposed to a null result; it is not set for a non-200
     * status.
     */
    boolean openFailed;

    public HttpLoader() {
        this.cancelled = false;
        this.postData = null;
        this.charset = "UTF-8";
    }

    /**
     * Decodes with the charset taken from the last response's Content-Type (UTF-8 until one names
     * a charset). Returns null when nothing was read, and logs and returns null on any exception,
     * including a null stream.
     */
    final String readStream(final InputStream inputStream) {
        String s = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] array = new byte[512];
        int n = 0;

        try {
            while (true) {
                final int read;
                if ((read = inputStream.read(array, 0, 512)) <= 0 || this.cancelled) {
                    break;
                }
                byteArrayOutputStream.write(array, 0, read);
                n += read;
            }
            if (n > 0) {
                s = new String(byteArrayOutputStream.toByteArray(), this.charset);
            }
            byteArrayOutputStream.close();
            return s;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }

    private void initClient() {
        this.url = null;
        try {
            this.url = new URL(this.urlString);
            this.host = this.url.getHost();
            // getPort() is -1 when the URL names no port.
            this.port = this.url.getPort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.httpClient = new DefaultHttpClient();
            final HttpParams params = this.httpClient.getParams();
            HttpHost proxy;
            // Certain network types route through a fixed proxy host while the rest connect
            // directly; no proxy is set once cancelled.
            if (this.netType == 0 || this.netType == 2 || this.netType == 4) {
                proxy = new HttpHost("10.0.0.172");
            } else if (this.netType == 9) {
                proxy = new HttpHost("10.0.0.200");
            } else {
                proxy = null;
            }
            if (proxy != null && !this.cancelled) {
                params.setParameter("http.route.default-proxy", proxy);
            }
            // Connect timeout is 15 s and socket read timeout is 30 s.
            params.setParameter("http.connection.timeout", 15000);
            params.setParameter("http.socket.timeout", 30000);
            this.httpClient.setParams(params);
        } catch (Exception ex2) {
            ex2.printStackTrace();
            if (!this.cancelled) {
                this.listener.onResult(0, "init httpClient error!!!");
            }
        }
    }

    final InputStream openStream() {
        InputStream content = null;
        this.openFailed = false;
        try {
            final URI uri = new URI(this.urlString);
            // A GET is sent unless postData is non-null, in which case a POST goes to the same
            // URI.
            final HttpResponse httpResponse = (this.postData == null) ? this.httpClient.execute(new HttpGet(uri)) : this.httpClient.execute(new HttpPost(uri));
            final Header[] allHeaders = httpResponse.getAllHeaders();
            for (int length = allHeaders.length, i = 0; i < length; ++i) {
                final Header header = allHeaders[i];
                if (header.getName().equalsIgnoreCase("Content-Type")) {
                    // Only the first Content-Type header is examined. A value such as text/html;
                    // charset=GBK splits on '=' to give GBK, which then decodes every later
                    // readStream; indexOf must be above 0, so a value that starts with charset is
                    // ignored.
                    if (header.getValue().indexOf("charset") > 0) {
                        this.charset = header.getValue();
                        this.charset = this.charset.split("=")[1];
                    }
                    break;
                }
            }
            // A non-200 status returns null without setting openFailed, so load and StringLoadTask
            // pass readStream's null result to the listener as code 5.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                content = httpResponse.getEntity().getContent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.openFailed = true;
            if (!this.cancelled && this.listener != null) {
                this.listener.onResult(0, "net connection error!!!");
            }
        }
        return content;
    }

    public final void release() {
        try {
            // Once the client and listener are nulled, the loader needs a new entry-point call
            // before reuse, and any late callbacks are dropped.
            this.httpClient.clearResponseInterceptors();
            this.httpClient.getConnectionManager().closeExpiredConnections();
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
            this.listener = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void downloadTo(final Context context, final String urlString, final String filePath, final ResultCallback listener) {
        this.netType = Device.getNetType(context);
        this.urlString = urlString;
        this.listener = listener;
        this.filePath = filePath;
        // An empty path is reported as code 0 at once, and no thread is started.
        if (TextUtils.isEmpty(this.filePath)) {
            if (!this.cancelled && this.listener != null) {
                this.listener.onResult(0, "File Path is Null error!");
            }
            return;
        }
        // Bytes go to a sibling temp file first (book.txt becomes book.txt.tmp) and are renamed to
        // filePath only after a complete write.
        this.tempPath = this.filePath + ".tmp";
        this.initClient();
        new Thread(new FileDownloadTask(this)).start();
    }

    public final void load(final Context context, final String urlString, final ResultCallback listener) {
        new StringBuilder("getURL:").append(urlString);
        this.netType = Device.getNetType(context);
        this.urlString = urlString;
        this.listener = listener;
        this.initClient();
        try {
            final InputStream openStream = this.openStream();
            final String readStream = this.readStream(openStream);
            // openFailed keeps a connection error, already reported as code 0, from being followed
            // by a code 5.
            if (!this.cancelled && this.listener != null && !this.openFailed) {
                this.listener.onResult(5, readStream);
            }
            if (openStream != null) {
                openStream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!this.cancelled && this.listener != null) {
                this.listener.onResult(0, "stream 2 string error!");
            }
        }
        // Released whether or not the read succeeded.
        this.release();
    }

    public final void loadAsync(final Context context, final String urlString, final ResultCallback listener) {
        this.netType = Device.getNetType(context);
        this.urlString = urlString;
        this.listener = listener;
        this.initClient();
        new Thread(new StringLoadTask(this)).start();
    }
}
