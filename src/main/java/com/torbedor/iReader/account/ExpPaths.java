package com.torbedor.iReader.account;

/**
 * Files of the signed-in user's reading experience, set by AccountBase.setName: the local log of
 * reading sessions not yet sent (.lexp) and the last statistics from the server (.sexp).
 */
public final class ExpPaths {
    public static String localLogPath;
    public static String cachePath;

    private ExpPaths() {
    }
}
