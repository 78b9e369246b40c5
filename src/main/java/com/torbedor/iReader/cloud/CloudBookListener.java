/*
 * Callback interface receiving two loaded book lists at once, plus integer status updates.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

public interface CloudBookListener {
    public void onListsLoaded(ArrayList books, ArrayList recommendations);

    public void onStatus(int status);
}
