package com.torbedor.iReader.account;

import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

/**
 * The avatar is downloaded beside its place (path + ".tmp") and moved there once complete.
 */
final class HeadPicDownloadCallback implements ResultCallback {
    final UserAccount account;
    private final String path;

    HeadPicDownloadCallback(UserAccount account, String path) {
        this.account = account;
        this.path = path;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 7) {
            FileUtil.renameFile(path + ".tmp", path);
        }
    }
}
