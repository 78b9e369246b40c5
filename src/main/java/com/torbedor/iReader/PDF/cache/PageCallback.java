package com.torbedor.iReader.PDF.cache;

/**
 * Check run before a finished page task is handed on; its result decides whether it is delivered.
 */
public interface PageCallback {
    Object evaluate(Object arg);
}
