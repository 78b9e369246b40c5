/*
 * Static helpers that write raw HTTP/1.1 responses to a socket stream: a 200 header, a 206 range
 * header, and a 404 with a short text body, each with Connection: close. Text is encoded as UTF-8.
 * Only writeNotFound writes a body and flushes; after the other headers the caller sends the body
 * itself.
 */
package com.torbedor.iReader.localserver;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the HTTP responses of the local proxy: headers, ranges and 404s. */
public final class HttpResponder {
    private HttpResponder() {
    }

    /**
     * Lowercases the path, drops any query, and compares the text after the last dot; with no dot
     * the whole name is compared. For example "Images/Cover.PNG?v=2" gives "png" and so
     * "image/png". Unknown extensions fall back to octet-stream.
     */
    public static String getMimeType(String path) {
        String name = path.toLowerCase();
        int query = name.indexOf('?');
        if (query >= 0)
            name = name.substring(0, query);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("htm") || ext.equals("html") || ext.equals("xhtml"))
            return "text/html";
        if (ext.equals("css"))
            return "text/css";
        if (ext.equals("js"))
            return "application/x-javascript";
        if (ext.equals("jpg") || ext.equals("jpeg"))
            return "image/jpeg";
        if (ext.equals("png") || ext.equals("gif") || ext.equals("bmp"))
            return "image/" + ext;
        if (ext.equals("svg"))
            return "image/svg+xml";
        if (ext.equals("txt"))
            return "text/plain";
        return "application/octet-stream";
    }

    public static void writeHeader(OutputStream out, long size, String mime) throws IOException {
        write(out, "HTTP/1.1 200 OK\r\nContent-Type: " + mime + "\r\nContent-Length: " + size
                + "\r\nConnection: close\r\n\r\n");
    }

    /** {@code end} is exclusive; {@code total} is the size of the whole entity. */
    public static void writeRangeHeader(OutputStream out, int len, String mime, int start, int end, int total)
            throws IOException {
        // Content-Range is inclusive, hence end - 1: start 0, end 100 and total 500 give "bytes
        // 0-99/500". len is written as Content-Length exactly as given.
        write(out, "HTTP/1.1 206 Partial Content\r\nContent-Type: " + mime + "\r\nContent-Length: " + len
                + "\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + total
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    public static void writeNotFound(OutputStream out, String path) throws IOException {
        // The body is encoded before the header is built, so Content-Length counts bytes, not
        // characters.
        byte[] body = ("Not found: " + path).getBytes("UTF-8");
        write(out, "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n");
        out.write(body);
        out.flush();
    }

    public static void writeUriResponse(OutputStream out, String uri) throws IOException {
        // Any URI given here gets the 404 response.
        writeNotFound(out, uri);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
