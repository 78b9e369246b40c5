/*
 * Answers the confirmation WeixinManager shows for a book already on the shelf or on disk. On
 * confirmation it removes the local file, its cache file and the database row, then queues a fresh
 * offline download when the message carries a URL.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class WeixinDownloadListener implements ResultCallback
{
    final WeixinManager manager;

    private final WeixinMessage info;

    WeixinDownloadListener(WeixinManager paramWeixinManager, WeixinMessage paramWeixinMessage)
    {
        this.manager = paramWeixinManager;
        this.info = paramWeixinMessage;
    }

    @Override
    public final void onResult(int paramInt1, Object paramObject1, Object paramObject2,
            int paramInt2)
    {
        // Only result code 1 with a true Boolean counts as confirmation; any other answer leaves
        // the book untouched.
        if (paramInt1 == 1 && ((Boolean) paramObject1).booleanValue())
        {
            String str1 = PATH.getBookDir() + this.info.book.name;
            FileUtil.deleteFile(str1);
            FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(str1));

            BookDatabase.getInstance().deleteBookByPath(str1);

            String url = this.info.book.extra;
            int id = this.info.book.bookId;

            String str2 = "downloadURL:" + url;
            // With an empty URL the old copy is still deleted, but nothing is queued or announced.
            if (!TextUtils.isEmpty(url))
            {
                url = UrlBuilder.build(url);
                OfflineDownloadManager.getInstance().addTask(id, str1, "", url);
                Message msg = new Message();
                msg.what = 8005;
                APP.sendMessage(msg);
                return;
            }
        }
    }
}
