/*
 * One thread per accepted socket. It reads the request line and the headers byte by byte, takes
 * the path and an optional byte range, and then calls the ProxyCallback with a buffered output
 * stream. The socket is closed whenever run ends, including on a malformed request that gets no
 * reply.
 */
package com.torbedor.iReader.localserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** Serves one connection of the local proxy: reads the request and hands it to the callback. */
final class SocketHandler extends Thread {
    private final ProxyCallback callback;
    private final Socket socket;

    SocketHandler(ProxyCallback callback, Socket socket) {
        this.callback = callback;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            // parts[1] is the request target; "GET /book/a.html HTTP/1.1" gives "/book/a.html".
            // With fewer than two parts the method returns and the socket closes without a reply.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2)
                return;
            // start stays -1 when there is no usable Range header. end is exclusive and stays
            // Integer.MAX_VALUE for an open-ended range.
            int start = -1;
            int end = Integer.MAX_VALUE;
            String line;
            // The headers end at the first empty line or at end of stream.
            while ((line = readLine(in)) != null && line.length() > 0) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    // "bytes=100-199" gives start 100 and end 200, and "bytes=100-" leaves end
                    // unchanged. A suffix range such as "bytes=-500" is skipped, and a non-numeric
                    // value throws, which ends the connection.
                    String[] range = lower.substring(lower.indexOf("bytes=") + 6).trim().split("-", -1);
                    if (range[0].trim().length() == 0)
                        continue;
                    start = Integer.parseInt(range[0].trim());
                    if (range.length > 1 && range[1].trim().length() > 0)
                        end = Integer.parseInt(range[1].trim()) + 1;
                }
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            callback.handleRequest(out, parts[1], start, end);
            out.flush();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                line.write(c);
        // Returns null only at end of stream with nothing read, so a blank line comes back as an
        // empty string.
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
