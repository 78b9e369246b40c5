package com.torbedor.iReader.PDF.cache;

/**
 * One-argument callback used across the PDF code: a finished render task, an opened document
 * (null on failure), a ready flag, a touch or annotation event, a picked page index.
 */
public interface DocumentLoadCallback {
    void onComplete(Object result);
}
