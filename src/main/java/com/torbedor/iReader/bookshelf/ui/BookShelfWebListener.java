/*
 * Handles actions from shelf message items. The click and URL handlers first leave edit mode by
 * removing the edit panel and setting Pub. A message click opens its view URL in ActivityWebView.
 * onOpenUrl either starts ActivityOnline for a result with a push-left transition or hands the URL
 * to BrowserNavigator. onOpenApp turns the message's JSON data into a Message dispatched through
 * ShelfMessages.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.message.MsgActionListener;
import com.torbedor.iReader.bookshelf.message.MsgItem;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWebView;
import com.torbedor.iReader.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class BookShelfWebListener implements MsgActionListener {
    final ActivityBookShelf shelf;

    BookShelfWebListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemClick(MsgItem msg) {
        if (shelf.viewMode == BookShelfMode.Edit) {
            shelf.menuManager.removePanel(900000001);
        }
        shelf.viewMode = BookShelfMode.Pub;

        Intent intent = new Intent(shelf, ActivityWebView.class);
        intent.putExtra("URL", msg.getViewUrl());
        // Both activity launches in this listener use request code 4099.
        shelf.startActivityForResult(intent, 4099);
    }

    @Override
    public final void onOpenUrl(String url, int which, int nBackAction) {
        if (shelf.viewMode == BookShelfMode.Edit) {
            shelf.menuManager.removePanel(900000001);
        }
        shelf.resetScrollPosition();
        shelf.viewMode = BookShelfMode.Pub;

        // Only a back action of -1 starts ActivityOnline directly, passing the url, the navigation
        // index and the back action as extras.
        if (nBackAction == -1) {
            Intent intent = new Intent(APP.getCurrentActivity(),
                    ActivityOnline.class);
            intent.putExtra("url", url);
            intent.putExtra("naviIndex", which);
            intent.putExtra("backAction", nBackAction);
            APP.launchActivityForResult(intent,
                    4099);
            CommonUtil.overridePendingTransitionCompat(
                    APP.getCurrentActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            BrowserNavigator.openOnlinePage(url, which);
        }
    }

    @Override
    public final void onOpenApp(MsgItem msg) {
        // Messages with no data are ignored; malformed JSON is printed and dropped.
        if (msg != null && !TextUtils.isEmpty(msg.data)) {
            try {
                JSONObject nextMsg = new JSONObject(msg.data);
                // As the shelf's local://SoftDown (7: download) and local://SoftPage (6: page) intents.
                Message message = new Message();
                message.what = 6;
                // For example, data with "AppAction":"AppDown" gives what 6, arg1 7 and a download
                // task parsed from the JSON; any other AppAction gives arg1 6 and the "Url"
                // string.
                if (nextMsg.optString("AppAction").equalsIgnoreCase("AppDown")) {
                    message.arg1 = 7;
                    message.obj = DownloadUtil.parseDownloadTask(nextMsg);
                } else {
                    message.arg1 = 6;
                    message.obj = nextMsg.optString("Url");
                }
                ShelfMessages.dispatchMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
