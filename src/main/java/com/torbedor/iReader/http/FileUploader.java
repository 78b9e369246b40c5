/*
 * Uploads a file as a multipart POST through HttpClient2, whose results come back through
 * UploadCallback. setup must run first: it records the path, upload key and field name, sizes the
 * first chunk to the whole file and creates the client. Each buildPayload call then builds and
 * posts one request body, reading from offset sentChunks * 1024 and advancing sentChunks after
 * each successful read.
 */
package com.torbedor.iReader.http;

import java.io.UnsupportedEncodingException;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.util.FileUtil;

public final class FileUploader {
    private int chunkSize;
    private String fieldName;
    String filePath;
    private HttpClient2 uploadTask;
    ProgressCallback listener;
    boolean uploading;
    private byte[] payload;
    private int lastChunkSize;
    int sentChunks;
    int stage;
    private String uploadKey;

    public final void buildPayload() {
        final String url = new StringBuilder(String.valueOf(UrlBuilder.build(this.uploadKey))).toString();
        this.payload = null;
        final StringBuilder sb = new StringBuilder();
        sb.append("--").append("---------------------------7dc3342271896").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + this.fieldName + "\"; filename=\"" + FileUtil.getFileName(this.filePath) + "\"" + "\r\n");
        sb.append("Content-Type: application/octet-stream\r\n").append("\r\n");
        byte[] bytes;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            // If the part header cannot be encoded, the method returns before any request is sent.
            return;
        }
        // Chunk length depends on stage: 0 sends the whole file as sized in setup, a stage equal
        // to sentChunks + 1 sends lastChunkSize, and any other stage sends 1024 bytes. For
        // example, stage 3 with sentChunks 1 reads 1024 bytes starting at byte 1024.
        int chunkSize;
        if (this.stage == 0) {
            chunkSize = this.chunkSize;
        } else if (this.stage == this.sentChunks + 1) {
            chunkSize = this.lastChunkSize;
        } else {
            chunkSize = 1024;
        }
        // Layout: the part headers, then chunkSize file bytes, then 48 bytes that receive the
        // closing boundary line.
        this.payload = new byte[bytes.length + chunkSize + 48];
        System.arraycopy(bytes, 0, this.payload, 0, bytes.length);
        final int n = 0 + bytes.length;
        // A failed read leaves payload null, so nothing is posted for this call and sentChunks is
        // not advanced.
        if (!FileUtil.readBytes(this.filePath, this.sentChunks * 1024, chunkSize, this.payload, n)) {
            this.payload = null;
        } else {
            final int n2 = n + chunkSize;
            ++this.sentChunks;
            byte[] bytes2;
            try {
                bytes2 = "\r\n-----------------------------7dc3342271896--\r\n".getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex2) {
                this.payload = null;
                return;
            }
            System.arraycopy(bytes2, 0, this.payload, n2, bytes2.length);
        }
        if (this.payload != null) {
            this.uploadTask.setHeader("Content-Type", "multipart/form-data;boundary=---------------------------7dc3342271896");
            this.uploadTask.postText(url, this.payload);
        }
    }

    public final void setListener(final ProgressCallback listener) {
        this.listener = listener;
    }

    public final void setup(final String filePath, final String uploadKey, final String fieldName) {
        this.uploadKey = uploadKey;
        this.filePath = filePath;
        this.fieldName = fieldName;
        // uploading stays true so that UploadCallback deletes the local file once the final
        // response arrives.
        this.uploading = true;
        this.chunkSize = (int) FileUtil.getFileSize(this.filePath);
        (this.uploadTask = new HttpClient2()).setListener(new UploadCallback(this));
    }
}
