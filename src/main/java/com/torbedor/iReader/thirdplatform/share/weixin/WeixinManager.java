/*
 * Handles the app's own links opened from Weixin and wraps the Weixin SDK API object. handleIntent
 * accepts only the androidzhangyueireader scheme, Base64-decodes the rest of the URI into JSON and
 * branches on its Action. weixin_read opens or downloads a book or chapter, weixin_download queues
 * a whole-book download or first asks through WeixinDownloadListener, and weixin_online opens a
 * web page. File paths built from the payload must pass isInsideBookDir before use, and the static
 * helpers share one lazily created IWXAPI.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.read.book.BaseBook;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.Ebk3Book;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StorageUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class WeixinManager
{
    private static WeixinManager instance = null;
    private static IWXAPI wxApi = null;

    private WeixinManager()
    {
    }

    /**
     * The answer goes to WeixinDownloadListener, which on confirmation deletes the existing copy
     * and downloads again.
     */
    private void showDownloadConfirm(WeixinMessage info, String message)
    {
        APP.showDialog(APP.getString(R.string.ask_tital), message, R.array.alert_btn_d, new WeixinDownloadListener(
                this, info));
    }

    /**
     * Lazily creates the single manager, checking for null both outside and inside the class lock
     * so that only the first calls synchronize.
     */
    public static WeixinManager getInstance()
    {
        if (instance == null)
        {
            synchronized (WeixinManager.class)
            {
                if (instance == null)
                {
                    instance = new WeixinManager();
                }
            }
        }

        return instance;
    }

    /**
     * Types 9 and 10 count only with a non-zero book id, type 8 never counts, and any other type
     * counts. For example, type 9 with bookId 0 gives false and type 5 gives true; a null book or
     * record gives false.
     */
    public static boolean hasWeixinBook(BaseBook book)
    {
        if (book != null)
        {
            BookRecord record = book.getBookRecord();
            return record != null
                    && (record.type == 10 || record.type == 9 ? record.bookId != 0
                            : record.type != 8);
        }
        else
        {
            return false;
        }
    }

    /**
     * Narrower than hasWeixinBook: only types 9 and 10 with a non-zero id qualify, so type 5 gives
     * false here.
     */
    public static boolean isWeixinBookItem(BookRecord record)
    {
        return record != null
                && (record.type == 10 || record.type == 9)
                && record.bookId != 0;
    }

    /**
     * Creates the SDK object on first use and returns the same one afterwards; registration and
     * the support checks all go through it.
     */
    public static IWXAPI getWxApi()
    {
        if (wxApi == null)
        {
            wxApi = WXAPIFactory.createWXAPI(APP.getAppContext(), "YOUR_WEIXIN_APP_ID");
        }
        return wxApi;
    }

    /**
     * Registration errors are printed and ignored, so callers get no signal of failure.
     */
    public static void registerWxApp()
    {
        try
        {
            getWxApi().registerApp("YOUR_WEIXIN_APP_ID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths canonically, which removes .. segments and follows links, then requires
     * the target to start with the book directory plus a separator. With base /sd/books,
     * /sd/books/a.txt passes, while /sd/books/../x, /sd/books2/a and the directory itself fail; an
     * IOException also gives false.
     */
    private static boolean isInsideBookDir(String path)
    {
        try
        {
            String base = new File(PATH.getBookDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean isWxAppSupportAPI()
    {
        return getWxApi().isWXAppSupportAPI();
    }

    /**
     * True when the installed app reports an API level at or above the fixed threshold.
     */
    public static boolean isTimelineSupported()
    {
        return getWxApi().getWXAppSupportAPI() >= 553779201;
    }

    public final void handleIntent(Intent intent)
    {
        // Book type used when the payload has no Type field; 2 selects the chapter path below.
        int value = 2;
        try
        {
            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            // Intents with any other scheme, or none, are ignored.
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("androidzhangyueireader"))
            {
                String result;
                // the payload follows "scheme://" and is Base64 encoded JSON
                byte[] retByte = Base64.decode(uri.toString().substring(scheme.length() + 3),
                        Base64.DEFAULT);

                result = new String(retByte);
                // An empty decoded payload ends handling; malformed Base64 or JSON is caught by
                // the outer catch.
                if (TextUtils.isEmpty(result))
                {
                    return;
                }
                JSONObject json = new JSONObject(result);
                String Action = json.optString("Action", "");
                JSONObject data;
                String bookName;
                int pathBkId;
                String bookUrl;
                BookRecord bookRecord;

                if (Action.equalsIgnoreCase("weixin_read"))
                {
                    data = json.optJSONObject("Data");
                    try
                    {
                        // A missing FileName yields the book directory itself, which
                        // isInsideBookDir rejects.
                        bookName = data.optString("FileName");
                        bookName = PATH.getBookDir() + bookName;
                        // Rejects names that resolve outside the book directory, such as
                        // ../other/file.
                        if (!isInsideBookDir(bookName))
                        {
                            return;
                        }
                        pathBkId = data.optInt("FileId");
                        bookUrl = data.optString("DownloadURL");
                        value = data.optInt("Type", value);
                        int chapterId = -1;
                        // ChapterId is one-based in the payload and made zero-based here, so 5
                        // becomes 4 and a missing one becomes -1; whole-book links keep -1.
                        if (value == 2)
                        {
                            int temp = data.optInt("ChapterId", 0);
                            chapterId = temp - 1;
                        }
                        // A book already in the offline queue is not added again; the user only
                        // gets a toast.
                        if (OfflineDownloadManager.getInstance().contains(bookName))
                        {
                            APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                            return;
                        }
                        else
                        {
                            // An existing file with an open-failure marker is deleted with its
                            // cache while a network is available, so the steps below download it
                            // again instead of reopening it.
                            if (FileUtil.exists(bookName)
                                    && FileUtil.exists(PATH.getBookNameCheckOpenFail(bookName))
                                    && Device.getNetType() != -1)
                            {
                                FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(bookName));
                                FileUtil.deleteFile(bookName);
                            }
                            // A file still present here is opened straight away at chapterId.
                            if (FileUtil.exists(bookName))
                            {
                                DownloadTaskManager.sendReadMessage(bookName, chapterId, true);
                            }
                            else if (!StorageUtil.isExternalStorageMounted())
                            {
                                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                            }
                            else if (!StorageUtil.hasEnoughStorageSpace())
                            {
                                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                            }
                            else
                            {
                                switch (value)
                                {
                                    // Types other than 1 and 2 do nothing.
                                    default:
                                        return;
                                    case 1:
                                    {
                                        // Queues a whole-book download; if that task is already
                                        // running or waiting, no opening tip is shown.
                                        String taskId = OfflineDownloadManager.getInstance().addTask(
                                                pathBkId, bookName, "", bookUrl);
                                        if (OfflineDownloadManager.getInstance().isDownloading(taskId)
                                                || OfflineDownloadManager.getInstance().isWaiting(taskId))
                                        {
                                            return;
                                        }
                                        APP.getAppContext().getResources().getString(R.string.opening_tip);
                                        OfflineDownloadManager.showOpeningTip(bookName);
                                        return;
                                    }
                                    case 2:
                                        // If the requested chapter is already present, the reader
                                        // opens it without downloading.
                                        if (!Ebk3Book.isChapterMissing(bookName, chapterId))
                                        {
                                            DownloadTaskManager.sendReadMessage(bookName, chapterId,
                                                    false);
                                            return;
                                        }
                                        else
                                        {
                                            // A chapter task already queued for the same book id
                                            // and chapter gets only a toast.
                                            if (DownloadTaskManager
                                                    .getInstance()
                                                    .contains(PATH.getChapPathName(pathBkId, chapterId)))
                                            {
                                                APP.showToast(R.string.book_download_complete_tip);
                                                return;
                                            }
                                            // Starts the chapter download and shows the opening
                                            // tip tied to the returned task id.
                                            String taskId = DownloadTaskManager.getInstance()
                                                    .startTaskWithUrl(pathBkId, chapterId, bookName,
                                                            "", bookUrl);
                                            DownloadTaskManager
                                                    .showTip(APP.getString(R.string.opening_tip), taskId);
                                        }
                                        return;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Errors here, such as a NullPointerException from a missing Data object,
                        // are printed and the intent is dropped.
                        e.printStackTrace();
                    }
                }
                else if (Action.equalsIgnoreCase("weixin_download"))
                {
                    // Parses the same JSON again into a WeixinMessage; a null result or a missing
                    // Data object ends handling.
                    WeixinMessage info = WeixinParser.parseAction(result);
                    if (info != null && info.book != null)
                    {
                        bookName = PATH.getBookDir() + info.book.name;
                        if (!isInsideBookDir(bookName))
                        {
                            return;
                        }
                        bookRecord = BookDatabase.getInstance().findBookByPath(bookName);
                        if (bookRecord != null)
                        {
                            // A shelf record with pageNumber 0 leads to the confirmation dialog,
                            // where confirming deletes that copy and downloads again.
                            if (bookRecord.pageNumber == 0)
                            {
                                String featureNotSupport = APP
                                        .getString(R.string.weixin_has_in_bookshelf_tip);
                                showDownloadConfirm(info, featureNotSupport);
                            }
                            else
                            {
                                // Otherwise an existing offline task is resumed unless already
                                // running, and a missing one is created from the record's id and
                                // stored URL.
                                if (OfflineDownloadManager.getInstance().contains(bookName))
                                {
                                    if (!OfflineDownloadManager.getInstance().isDownloading(bookName))
                                    {
                                        OfflineDownloadManager.getInstance().startTask(bookName);
                                    }
                                }
                                else
                                {
                                    OfflineDownloadManager.getInstance().addTask(bookRecord.bookId,
                                            bookName, "", bookRecord.extra);
                                }
                                APP.showToast(bookRecord.name + "正在下载");
                            }
                        }
                        else if (FileUtil.exists(bookName))
                        {
                            // A file on disk with no database record also asks before replacing
                            // it.
                            String featureNotSupport = APP.getString(R.string.weixin_has_in_local_tip);
                            showDownloadConfirm(info, featureNotSupport);
                        }
                        else
                        {
                            // A new book is queued only when the payload has a download URL; with
                            // none, nothing happens.
                            bookUrl = info.book.extra;
                            pathBkId = info.book.bookId;
                            String log = "downloadURL:" + bookUrl;
                            if (!TextUtils.isEmpty(bookUrl))
                            {
                                bookUrl = UrlBuilder.build(bookUrl);
                                OfflineDownloadManager.getInstance().addTask(pathBkId, bookName, "",
                                        bookUrl);
                            }
                        }
                    }
                }
                else if (Action.equalsIgnoreCase("weixin_online"))
                {
                    // Opens the url from Data as an online page; a missing Data object or an empty
                    // url does nothing.
                    data = json.optJSONObject("Data");
                    if (data != null)
                    {
                        bookName = data.optString("url", "");
                        if (!TextUtils.isEmpty(bookName))
                        {
                            BrowserNavigator.openOnlinePage(bookName, 0);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while decoding or parsing is printed, and the intent is otherwise
            // ignored.
            e.printStackTrace();
        }
    }

}
