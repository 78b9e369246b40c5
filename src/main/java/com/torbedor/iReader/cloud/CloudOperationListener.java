package com.torbedor.iReader.cloud;

/**
 * Callback interface taking a single integer operation code.
 */
public interface CloudOperationListener {
    public void onOperation(int operation);
}
