package com.torbedor.iReader.http;

import com.torbedor.iReader.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Asynchronous HTTP client. Each call runs on its own thread (RefreshTask) and reports to the
 * listener on that thread: 0 failure (String message), 4 progress (ProgressInfo), 5 body (String,
 * or byte[] for postBinary), 7 download finished (path), 8 downloaded bytes written to the file.
 * After cancel() the client reports nothing more; callers make a new client for the next request.
 */
public final class HttpClient2 {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_BINARY = 1;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_RESUME = 3;
    // Written bytes are flushed and reported (code 8) at least this often.
    private static final int FLUSH_SIZE = 32 * 1024;

    private ResultCallback listener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private String tag;
    private String url;
    private byte[] postData;
    private int type;
    private String filePath;
    private String tempPath;
    private volatile boolean cancelled;
    private DefaultHttpClient httpClient;
    private volatile HttpRequestBase request;

    public HttpClient2() {
    }

    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /** Sent with every later request of this client. */
    public final void setHeader(String name, String value) {
        this.headers.put(name, value);
    }

    /** Names the request (a task number); it goes nowhere on the wire. */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    /** GET; the body comes back as text (code 5). */
    public final void get(String url) {
        start(url, null, TYPE_TEXT, null, null);
    }

    /** POST of body; the reply comes back as text (code 5). */
    public final void postText(String url, byte[] body) {
        start(url, body, TYPE_TEXT, null, null);
    }

    /** POST of body; the reply comes back as bytes (code 5 with byte[]). */
    public final void postBinary(String url, byte[] body) {
        start(url, body, TYPE_BINARY, null, null);
    }

    /** POST of body under a tag; the reply comes back as text (code 5). */
    public final void postDownload(String url, byte[] body, String tag) {
        setTag(tag);
        start(url, body, TYPE_TEXT, null, null);
    }

    /**
     * Downloads to path through path + ".tmp"; the finished file is moved to path and reported
     * with code 7 and path.
     */
    public final void download(String url, String path) {
        start(url, null, TYPE_DOWNLOAD, path, path + ".tmp");
    }

    /**
     * Appends the body to tmpPath (the caller sets the Range header to the bytes already there);
     * a server that ignores the range and sends the whole body (200) makes it start over. Reports
     * progress (4, 8) and code 7 with tmpPath when the body is complete.
     */
    public final void resumeDownload(String url, String tmpPath) {
        start(url, null, TYPE_RESUME, tmpPath, tmpPath);
    }

    /** Stops the request; no more reports follow. */
    public final void cancel() {
        this.cancelled = true;
        HttpRequestBase current = this.request;
        if (current != null) {
            current.abort();
        }
    }

    /** Deletes the file a download writes into while it runs. */
    public final void deleteTempFile() {
        if (this.tempPath != null) {
            FileUtil.deleteFile(this.tempPath);
        }
    }

    private void start(String url, byte[] body, int type, String filePath, String tempPath) {
        this.url = url;
        this.postData = body;
        this.type = type;
        this.filePath = filePath;
        this.tempPath = tempPath;
        new Thread(new RefreshTask(this, (byte) 0)).start();
    }

    private void report(int code, Object data) {
        if (!this.cancelled && this.listener != null) {
            this.listener.onResult(code, data);
        }
    }

    /** The pending request's client: 15 s to connect, 30 s of silence between reads. */
    static void runPending(HttpClient2 owner) {
        owner.httpClient = new DefaultHttpClient();
        HttpParams params = owner.httpClient.getParams();
        params.setParameter("http.connection.timeout", 15000);
        params.setParameter("http.socket.timeout", 30000);
        owner.httpClient.setParams(params);
    }

    /** Builds the pending request, sends it and hands the reply on; runs on the task's thread. */
    final void buildRequest() {
        HttpRequestBase req;
        if (this.postData == null) {
            req = new HttpGet(this.url);
        } else {
            HttpPost post = new HttpPost(this.url);
            post.setEntity(new ByteArrayEntity(this.postData));
            req = post;
        }
        for (Map.Entry<String, String> header : this.headers.entrySet()) {
            req.setHeader(header.getKey(), header.getValue());
        }
        this.request = req;
        try {
            if (this.cancelled) {
                return;
            }
            HttpResponse response;
            try {
                response = this.httpClient.execute(req);
            } catch (Exception e) {
                report(0, "net connection error");
                return;
            }
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                report(0, "http status " + status);
                return;
            }
            HttpEntity entity = response.getEntity();
            if (this.type == TYPE_DOWNLOAD || this.type == TYPE_RESUME) {
                receiveFile(entity, this.type == TYPE_RESUME && status == 206);
            } else {
                byte[] body;
                try {
                    body = readAll(entity);
                } catch (IOException e) {
                    report(0, "recv body error");
                    return;
                }
                if (this.type == TYPE_BINARY) {
                    report(5, body);
                } else {
                    report(5, new String(body, charsetOf(response)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            report(0, "request error");
        } finally {
            this.request = null;
            this.httpClient.getConnectionManager().shutdown();
        }
    }

    private byte[] readAll(HttpEntity entity) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (entity != null) {
            InputStream in = entity.getContent();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1 && !this.cancelled) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    /** The charset of the reply's Content-Type, UTF-8 when it names none. */
    private static String charsetOf(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Type");
        if (header != null) {
            String value = header.getValue();
            int at = value.toLowerCase().indexOf("charset=");
            if (at >= 0) {
                String charset = value.substring(at + 8).trim();
                int end = charset.indexOf(';');
                if (end >= 0) {
                    charset = charset.substring(0, end).trim();
                }
                charset = charset.replace("\"", "");
                if (java.nio.charset.Charset.isSupported(charset)) {
                    return charset;
                }
            }
        }
        return "UTF-8";
    }

    private void receiveFile(HttpEntity entity, boolean append) {
        File file = new File(this.tempPath);
        FileOutputStream out;
        try {
            FileUtil.prepareFile(this.tempPath);
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            report(0, "open file error");
            return;
        }
        ProgressInfo progress = new ProgressInfo();
        progress.contentLength = entity == null ? 0 : (int) entity.getContentLength();
        progress.receivedLength = 0;
        report(4, progress);
        InputStream in = null;
        try {
            if (entity != null) {
                in = entity.getContent();
                byte[] buffer = new byte[8192];
                int unflushed = 0;
                int read;
                while (!this.cancelled) {
                    try {
                        read = in.read(buffer);
                    } catch (IOException e) {
                        out.close();
                        report(0, "recv body error");
                        return;
                    }
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    progress.receivedLength += read;
                    unflushed += read;
                    if (unflushed >= FLUSH_SIZE) {
                        out.flush();
                        unflushed = 0;
                        report(4, progress);
                        report(8, this.tempPath);
                    }
                }
            }
            out.close();
            if (this.cancelled) {
                return;
            }
            report(4, progress);
            report(8, this.tempPath);
            if (!this.tempPath.equals(this.filePath) && !FileUtil.renameFile(this.tempPath, this.filePath)) {
                report(0, "rename file error");
                return;
            }
            report(7, this.filePath);
        } catch (IOException e) {
            report(0, "write file error");
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
