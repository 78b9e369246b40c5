package com.torbedor.iReader.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A working replacement of the cloud shelf servers on 127.0.0.1, answering the requests the cloud
 * code sends (user check, book list, data versions, upload, download, delete). The replies are set
 * by the test; every request line and body is kept.
 */
public final class CloudTestServer {
    private final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public final List<String> uploads = new CopyOnWriteArrayList<String>();
    public final List<String> downloadRequests = new CopyOnWriteArrayList<String>();
    public volatile String userStatus = "{\"status\":1}";
    public volatile String bookList = "{\"res\":{\"bookbases\":[]}}";
    public volatile String dataVersions = "{\"res\":[]}";
    public volatile String uploadReply = "{\"status\":0,\"msg\":\"\"}";
    public volatile String downloadData = "{\"res\":[]}";
    public volatile String deleteReply = "{\"status\":0,\"msg\":\"\"}";

    public CloudTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String line = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery();
            requests.add(line);
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/book/u/p/api.php")) {
                reply(ex, 200, userStatus.getBytes("UTF-8"));
            } else if (path.equals("/cloud/storage/getUserBookList")) {
                reply(ex, 200, bookList.getBytes("UTF-8"));
            } else if (path.equals("/cloud/storage/getUserDataVer")) {
                reply(ex, 200, dataVersions.getBytes("UTF-8"));
            } else if (path.equals("/cloud/storage/uploadData")) {
                uploads.add(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), "UTF-8"));
                reply(ex, 200, uploadReply.getBytes("UTF-8"));
            } else if (path.equals("/cloud/storage/downloadData")) {
                downloadRequests.add(new String(body, "UTF-8"));
                reply(ex, 200, gzip(downloadData.getBytes("UTF-8")));
            } else if (path.equals("/cloud/storage/delUserCloudBook")) {
                reply(ex, 200, deleteReply.getBytes("UTF-8"));
            } else {
                reply(ex, 404, new byte[0]);
            }
        });
        server.start();
    }

    /** Scheme and host of this server, for UrlBuilder.host. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The first request whose path starts with prefix, or null. */
    public String find(String prefix) {
        for (String r : requests) {
            if (r.startsWith(prefix)) {
                return r;
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }
}
