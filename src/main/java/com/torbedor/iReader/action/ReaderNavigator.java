/*
 * Starts the text-book reader for a file and chapter as a plain launch.
 */
package com.torbedor.iReader.action;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

public final class ReaderNavigator {

    /**
     * ShelfHide is fixed to false and the other four extras come from the arguments; unlike the
     * other navigators, no transition animation is applied.
     */
    public static final void openTextBook(String filePath, int chapIndex, boolean onlineRead, boolean fromWeb) {
        Intent intent = new Intent(APP.getCurrentActivity(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("ChapIndex", chapIndex);
        intent.putExtra("ShelfHide", false);
        intent.putExtra("OnlineRead", onlineRead);
        intent.putExtra("FromWeb", fromWeb);
        APP.launchActivity(intent);
    }
}
