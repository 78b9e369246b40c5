/*
 * Sends form and multipart POST requests in the background and supplies the helpers the task
 * classes use. postForm and postFile return an empty string at once and queue a FormPostTask or
 * MultipartPostTask on TaskExecutor2. Those tasks call createClient, build their bodies with
 * buildQuery or writeFormFields and writeFilePart, read the reply with readResponse and report
 * through listener. The multipart boundary is fixed once per process when the class is initialised
 * and is shared by every request.
 */
package com.torbedor.iReader.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpPoster {
    static final String boundary;
    static final String boundaryEnd;
    ResponseCallback listener;

    static {
        final StringBuffer sb = new StringBuffer();
        // Eleven characters are produced, one for each i from 1 to 11, each chosen by (time + i)
        // mod 3; for example, a remainder of 1 with (time + i) mod 26 equal to 2 appends 'C'.
        for (int i = 1; i < 12; ++i) {
            final long n = System.currentTimeMillis() + i;
            if (n % 3L == 0L) {
                sb.append((char) (int) n % 9);
            } else if (n % 3L == 1L) {
                sb.append((char)(n % 26L + 65L));
            } else {
                sb.append((char)(n % 26L + 97L));
            }
        }
        boundary = sb.toString();
        // The closing delimiter is CRLF, two dashes, the boundary, two dashes, CRLF.
        boundaryEnd = "\r\n--" + HttpPoster.boundary + "--\r\n";
    }

    public HttpPoster(final ResponseCallback listener) {
        this.listener = listener;
    }
    /**
     * Entries are appended as key=value& in map iteration order without URL encoding, and the last
     * '&' is cut off; a map iterating a=1 then b=2 gives a=1&b=2.
     */
    static String buildQuery(final Map map) {
        final StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            sb.append((String) entry.getKey()).append("=").append((String) entry.getValue()).append("&");
        }
        final String string = sb.toString();
        return string.substring(0, string.length() - 1);
    }

    /**
     * Writes one file part named pic, with filename news_image and type image/jpg; an empty path
     * writes nothing.
     */
    static void writeFilePart(final HttpPoster httpPoster, final OutputStream outputStream, final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("--");
        sb.append(HttpPoster.boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"news_image\"\r\n");
        sb.append("Content-Type: ").append("image/jpg").append("\r\n\r\n");
        try {
            outputStream.write(sb.toString().getBytes("UTF-8"));
            InputStream resourceAsStream;
            // Paths beginning with /res are read as classpath resources through
            // getResourceAsStream, and any other path from the file system.
            if (s.startsWith("/res")) {
                resourceAsStream = httpPoster.getClass().getResourceAsStream(s);
            } else {
                final File file = new File(s);
                if (file.exists()) {
                    resourceAsStream = new FileInputStream(file);
                } else {
                    resourceAsStream = null;
                }
            }
            // The content is copied in 10 KiB chunks until read returns 0 or less.
            final byte[] array = new byte[10240];
            int read;
            while (true) {
                read = resourceAsStream.read(array, 0, array.length);
                if (read <= 0) {
                    break;
                }
                outputStream.write(array, 0, read);
            }
            resourceAsStream.close();
        } catch (IOException ex) {
            // IO errors are only logged, so the caller goes on to write the closing boundary after
            // a partial part.
            ex.printStackTrace();
        }
    }

    /**
     * Each entry becomes a part with its own boundary line, a content-disposition header naming
     * the key, a blank line and the value. A null or empty map writes nothing, and a failed write
     * skips only that entry.
     */
    static void writeFormFields(final OutputStream outputStream, final Map map) {
        if (map != null && map.size() > 0) {
            for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                final StringBuilder sb = new StringBuilder(10);
                sb.setLength(0);
                sb.append("--");
                sb.append(HttpPoster.boundary).append("\r\n");
                sb.append("content-disposition: form-data; name=\"").append((String)entry.getKey()).append("\"\r\n\r\n");
                sb.append((String)entry.getValue()).append("\r\n");
                try {
                    outputStream.write(sb.toString().getBytes("UTF-8"));
                } catch (IOException ex) {}
            }
        }
    }
    static String readResponse(final HttpResponse httpResponse) {
        final HttpEntity entity = httpResponse.getEntity();
        InputStream content = null;
        try {
            try {
                content = entity.getContent();
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final Header firstHeader = httpResponse.getFirstHeader("Content-Encoding");
                // A Content-Encoding containing gzip, in any letter case, wraps the stream in a
                // GZIPInputStream before reading.
                if (firstHeader != null && firstHeader.getValue().toLowerCase().indexOf("gzip") >= 0) {
                    content = new GZIPInputStream(content);
                }
                while (true) {
                    final byte[] array = new byte[512];
                    final int read = content.read(array);
                    if (read == -1) {
                        // The bytes are decoded with the platform default charset, not the charset
                        // the response declares.
                        return new String(byteArrayOutputStream.toByteArray());
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
            } catch (IOException ex) {
                // An IOException yields an empty string, and the finally block closes the stream
                // either way.
                return "";
            }
        } finally {
            try {
                if (content != null) {
                    content.close();
                }
            } catch (Exception ex2) {}
        }
    }

    final HttpClient createClient() {
        DefaultHttpClient defaultHttpClient;
        try {
            // load(null, null) initialises an empty key store, which is passed to
            // TlsSocketFactory; the sockets that factory creates decide trust through
            // PlatformTrustManager.
            final KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
            instance.load(null, null);
            final SSLSocketFactory socketFactory = new TlsSocketFactory(this, instance);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            final BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain http uses port 80 and https uses TlsSocketFactory on port 443, with
            // connections pooled by a thread-safe manager.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", socketFactory, 443));
            final ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            // Connect timeout is 5 s and socket timeout 20 s; they are set on the same params
            // object the client receives, so they take effect.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            HttpClientParams.setCookiePolicy(params, "compatibility");
            defaultHttpClient = new DefaultHttpClient(threadSafeClientConnManager, params);
        } catch (Exception ex) {
            // Any setup failure falls back to a default client without the custom TLS factory,
            // timeouts or cookie policy.
            defaultHttpClient = new DefaultHttpClient();
        }
        return defaultHttpClient;
    }
    /**
     * Returns at once; the reply arrives only through the listener.
     */
    public final String postFile(final String url, final String s, final Map map) {
        TaskExecutor2.execute(new MultipartPostTask(this, url, map, s));
        return "";
    }

    public final String postForm(final String url, final Map map) {
        TaskExecutor2.execute(new FormPostTask(this, url, map));
        return "";
    }
}
