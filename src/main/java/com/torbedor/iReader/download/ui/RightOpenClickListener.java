/*
 * Opens a right-list item's downloaded file when it exists on disk. An apk-type name whose package
 * PackageUtil reports installed is launched by package name. Anything else goes through the intent
 * built by DownloadUtil.getOpenIntent.
 */
package com.torbedor.iReader.download.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.PackageUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;

import java.io.File;

final class RightOpenClickListener
    implements android.view.View.OnClickListener
{

    RightOpenClickListener(RightDownloadAdapter adapter, PluginInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        String downloadFileName = item.getPath();
        String name = item.fileName;
        // An empty path or a missing file shows a toast, and nothing is launched.
        if(!TextUtils.isEmpty(downloadFileName) && (new File(downloadFileName)).exists())
        {
            // The intent is built before the branch, even when the app is then launched by package
            // name instead.
            Intent intent = DownloadUtil.getOpenIntent(APP.getCurrentActivity(), downloadFileName, name);
            // ext is true when the lower-cased extension matches an entry of the endingApk array.
            boolean ext = DownloadUtil.isEndingMatched(FileUtil.getExtension(item.fileName).toLowerCase(), APP.getAppResources().getStringArray(R.array.endingApk));
            // uninstall holds the result of PackageUtil.isInstalled, and it is false when
            // extension is null.
            boolean uninstall = item.extension != null && PackageUtil.isInstalled(APP.getAppContext(), item.extension.packageName);
            // an installed apk is launched instead of being installed again
            if(!ext || !uninstall || item.extension == null || StringUtil.isBlank(item.extension.packageName))
                APP.launchActivity(intent);
            else
                PackageUtil.launchApp(APP.getAppContext(), item.extension.packageName);
        } else
        {
            APP.showToast("\u6587\u4EF6\u4E0D\u5B58\u5728\uFF01");
        }
    }

    final RightDownloadAdapter adapter;
    private final PluginInfo item;
}
