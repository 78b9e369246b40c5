/*
 * Sends a form-encoded POST on a TaskExecutor2 thread for HttpPoster.postForm and reports the
 * outcome through the poster's ResponseCallback. Each run builds its own client with createClient
 * and shuts that client's connection manager down in finally, so no connections outlive the
 * request.
 */
package com.torbedor.iReader.http;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

final class FormPostTask implements Runnable {
    final HttpPoster owner;
    private final Map params;
    private final String url;

    FormPostTask(final HttpPoster owner, final String url, final Map params) {
        this.owner = owner;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void run() {
        String s = "";
        HttpClient client = null;
        try {
            client = this.owner.createClient();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final HttpUriRequest httpUriRequest = new HttpPost(this.url);
            httpUriRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // buildQuery joins the map into key=value pairs separated by '&', and the result is
            // sent as UTF-8 bytes.
            byteArrayOutputStream.write(HttpPoster.buildQuery(this.params).getBytes("UTF-8"));
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final ByteArrayEntity stringEntity = new ByteArrayEntity(byteArray);
            ((HttpPost)httpUriRequest).setEntity(stringEntity);
            byteArrayOutputStream.close();
            final HttpResponse execute = client.execute(httpUriRequest);
            final int statusCode = execute.getStatusLine().getStatusCode();
            s = HttpPoster.readResponse(execute);
            // Any status code, not only 200, is reported as code 5 with the body text.
            if (this.owner.listener != null) {
                this.owner.listener.onResponse(5, s);
            }
            final StringBuilder sb = new StringBuilder("Post statusCode:");
            sb.append(statusCode).append(" result:").append(s);
        } catch (Exception ex) {
            // On failure the listener gets code 0 with s, which is still empty unless the
            // exception came after the body was read.
            if (this.owner.listener != null) {
                this.owner.listener.onResponse(0, s);
            }
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
