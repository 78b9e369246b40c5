package com.torbedor.iReader.http;

/** A download's progress, sent with code 4: the body's announced length and the bytes read so far. */
public final class ProgressInfo {
    public int contentLength;
    public int receivedLength;
}
