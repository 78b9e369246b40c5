/*
 * Lazily created singleton that keeps only the most recent error: record overwrites class, method
 * and message and sets code to 1, which stays 0 until the first record; toString formats all four
 * for logging.
 */
package com.torbedor.iReader.lzxc;

public final class ErrorLog {
    private static ErrorLog instance = null;
    private String message = new String("");
    private String className = new String("");
    private String methodName = new String("");
    private int code = 0;

    private ErrorLog() {
    }

    public static ErrorLog getInstance() {
        if (instance == null) {
            instance = new ErrorLog();
        }
        return instance;
    }

    public final void record(String className, String methodName, String message) {
        this.code = 1;
        this.message = message;
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public final String toString() {
        return String.format("Code:%d, ClassName:%s, MethodName:%s, message:%s", this.code, this.className,
                this.methodName, this.message);
    }
}
