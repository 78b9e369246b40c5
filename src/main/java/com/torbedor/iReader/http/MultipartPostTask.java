/*
 * Sends a multipart POST for HttpPoster.postFile on a TaskExecutor2 thread: the form fields first,
 * then the file as a pic part, then the closing boundary, all buffered in memory before the
 * request is sent. The reply goes to the poster's listener as code 5 with the body or code 0 on
 * failure. The client's connections are shut down in finally, and the uploaded file is deleted
 * afterwards.
 */
package com.torbedor.iReader.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

import com.torbedor.iReader.util.FileUtil;

final class MultipartPostTask implements Runnable {
    final HttpPoster owner;
    private final String filePath;
    private final Map params;
    private final String url;

    MultipartPostTask(final HttpPoster owner, final String url, final Map map, final String s) {
        this.owner = owner;
        this.url = url;
        this.params = map;
        this.filePath = s;
    }

    @Override
    public final void run() {
        String s = "";
        HttpClient client = null;
        try {
            client = this.owner.createClient();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final HttpUriRequest httpUriRequest = new HttpPost(this.url);
            // This is the boundary HttpPoster generated at class load, so it matches what
            // writeFormFields and writeFilePart emit.
            httpUriRequest.setHeader("Content-Type", "multipart/form-data;boundary=" + HttpPoster.boundary);
            HttpPoster.writeFormFields(byteArrayOutputStream, this.params);
            if (!TextUtils.isEmpty(this.filePath)) {
                HttpPoster.writeFilePart(this.owner, byteArrayOutputStream, this.filePath);
                // The extra CRLF ends the file data before boundaryEnd, whose own leading CRLF
                // adds a blank line ahead of the closing delimiter; the bytes use the platform
                // default charset.
                byteArrayOutputStream.write(("\r\n" + HttpPoster.boundaryEnd).getBytes());
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final ByteArrayEntity stringEntity = new ByteArrayEntity(byteArray);
            ((HttpPost)httpUriRequest).setEntity(stringEntity);
            byteArrayOutputStream.close();
            final HttpResponse execute = client.execute(httpUriRequest);
            final int statusCode = execute.getStatusLine().getStatusCode();
            s = HttpPoster.readResponse(execute);
            // Any status code is reported as code 5 with the body.
            if (this.owner.listener != null) {
                this.owner.listener.onResponse(5, s);
            }
            final StringBuilder sb = new StringBuilder("PostFile statusCode:");
            sb.append(statusCode).append(" result:").append(s);
        } catch (Exception ex) {
            if (this.owner.listener != null) {
                this.owner.listener.onResponse(0, s);
            }
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Runs after the try block whatever the outcome, so the file at filePath is removed even
        // when the post failed.
        FileUtil.deleteFile(this.filePath);
    }
}
