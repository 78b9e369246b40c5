/*
 * Reports a load status, an error code and the loaded book list.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

public interface CloudLoadListener {
    public void onLoaded(int status, int errorCode, ArrayList books);
}
