/*
 * Turns an incoming intent into a Message code and then acts on that code. parseIntent matches the
 * intent's data URI against prefixes and packs extras into obj and arg1. dispatchMessage switches
 * on what to start an update check, open a reader, browser, download or location page, forward a
 * push list, or finish the activity. A null intent, or one with no data URI, yields a Message with
 * what 0, which dispatchMessage ignores.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.bookshelf.sync.OnlineUpdateChecker;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.action.DownloadNavigator;
import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.push.PushBookList;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinManager;
import com.torbedor.iReader.update.UpdateManager;
import com.torbedor.iReader.update.UpdateResultPoster;
import com.torbedor.iReader.util.StringUtil;

import java.io.File;

public final class ShelfMessages {

    /**
     * The first matching prefix wins, and a URI that matches none is treated as a local file path.
     */
    public static Message parseIntent(Intent intent) {
        Message msg = new Message();
        if (intent != null) {
            Uri data = intent.getData();
            Bundle extra = intent.getExtras();
            if (data != null) {
                String uri = data.toString();
                if (uri.startsWith("local://CheckUpdateOnline")) {
                    msg.what = 1;
                } else if (uri.startsWith("local://SoftUpdateCheck")) {
                    msg.what = 2;
                } else if (uri.startsWith("local://SoftDown")) {
                    // Both links map to code 6 for the download handler, with arg1 telling them
                    // apart: 7 for a download built from the extras, 6 for a page link.
                    msg.what = 6;
                    msg.obj = DownloadUtil.fromBundle(extra);
                    msg.arg1 = 7;
                } else if (uri.startsWith("local://SoftPage")) {
                    // A missing or blank URL extra falls back to a default page link.
                    String link = extra != null ? extra.getString("URL") : null;
                    msg.what = 6;
                    if (StringUtil.isBlank(link)) {
                        link = "http://api.reader.example/book/u/p/api.php?Act=sideApp";
                    }
                    msg.obj = link;
                    msg.arg1 = 6;
                } else if (uri.toLowerCase().startsWith("http")) {
                    msg.obj = uri;
                    // NaviIndex is optional; without it arg1 stays 0.
                    if (extra != null && extra.containsKey("NaviIndex")) {
                        msg.arg1 = extra.getInt("NaviIndex", 0);
                    }
                    msg.what = 4;
                } else if (uri.toLowerCase().startsWith("three://push/getui")) {
                    // The push manager builds its own Message, which replaces the one started
                    // here.
                    msg = PushManager.buildMessage(extra);
                } else if (uri.startsWith("local://LBS")) {
                    msg.what = 9;
                    // Url is read only when NaviIndex is present, so obj stays null otherwise.
                    if (extra != null && extra.containsKey("NaviIndex")) {
                        msg.arg1 = extra.getInt("NaviIndex", 0);
                        msg.obj = extra.getString("Url");
                    }
                } else if (uri.toLowerCase().startsWith("androidzhangyueireader")) {
                    // This scheme is handed to the share manager and leaves what at 0, so dispatch
                    // does nothing with it.
                    WeixinManager.getInstance().handleIntent(intent);
                } else if (uri.toLowerCase().startsWith("local://download/notification")) {
                    msg.what = 16;
                } else {
                    // An existing file becomes code 3 carrying a BookshelfFile; a path that does
                    // not exist becomes code 5, which finishes the current activity.
                    String path = data.getPath();
                    if (new File(path).exists()) {
                        msg.obj = new BookshelfFile(new File(path));
                        msg.what = 3;
                    } else {
                        msg.what = 5;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Codes with no case, including 0, do nothing; parseIntent itself never sets what to 7 or 8.
     */
    public static void dispatchMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 1:
                OnlineUpdateChecker.getInstance().checkOnline(false);
                break;
            case 2:
                UpdateManager.getInstance().checkUpdate(new UpdateResultPoster());
                break;
            case 3:
                Class activity;
                BookshelfFile file = (BookshelfFile) msg.obj;
                // CHM and HTML go to the HTML browser, PDF goes to the PDF activity only when the
                // plugin is available, and anything else goes to the text reader; a PDF without
                // the plugin shows the download prompt and opens nothing.
                if (file.isChm() || file.isHtml()) {
                    activity = Activity_BookBrowser_HTML.class;
                } else if (file.isPdf()) {
                    if (Pdf.isPluginAvaliable()) {
                        activity = ActivityPDF.class;
                    } else {
                        showPdfPluginAlert();
                        return;
                    }
                } else {
                    activity = Activity_BookBrowser_TXT.class;
                }
                String path = file.getPath();
                intent = new Intent(APP.getCurrentActivity(), activity);
                intent.putExtra("FilePath", path);
                // The file path travels in the FilePath extra, and the reader is started for a
                // result with request code 6.
                APP.launchActivityForResult(intent, 6);
                break;
            case 4:
                BrowserNavigator.openOnlinePage((String) msg.obj, msg.arg1);
                break;
            case 5:
                APP.getCurrentActivity().finish();
                return;
            case 6:
                DownloadManager.getInstance().handleMessage(msg);
                break;
            case 7:
                // A non-null push list is forwarded through APP.sendMessage as message 3006; a
                // null list is dropped.
                PushBookList books = (PushBookList) msg.obj;
                if (books != null) {
                    Message message = new Message();
                    message.what = 3006;
                    message.obj = books;
                    APP.sendMessage(message);
                    break;
                }
                break;
            case 8:
                PluginNavigator.openPluginMainForResult();
                break;
            case 9:
                // The NaviIndex and Url packed by parseIntent for code 9 are passed on to the
                // location book page.
                intent = new Intent(APP.getCurrentActivity(), LBS_BookPage_Activity.class);
                intent.putExtra("NaviIndex", msg.arg1);
                intent.putExtra("Url", (String) msg.obj);
                APP.getCurrentActivity().startActivity(intent);
                break;
            case 16:
                DownloadNavigator.openDownloadTab(0);
                break;
        }
    }

    /**
     * When Pdf.isPlugLibError is set, the prompt uses the plugin error text instead; confirming
     * opens the plugin screen through PdfDownloadCallback.
     */
    public static void showPdfPluginAlert() {
        String str = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        if (Pdf.isPlugLibError) {
            str = APP.getString(R.string.tanks_tip_pluginerr);
        }
        APP.showDialog(APP.getString(R.string.ask_tital), str, R.array.alert_btn_d, new PdfDownloadCallback());
    }
}
