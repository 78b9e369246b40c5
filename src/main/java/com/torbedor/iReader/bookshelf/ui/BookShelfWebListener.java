package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.message.MsgActionListener;
import com.torbedor.iReader.bookshelf.message.MsgItem;
import com.torbedor.iReader.action.BrowserNavigator;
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
        shelf.startActivityForResult(intent, 4099);
    }

    @Override
    public final void onOpenUrl(String url, int which, int nBackAction) {
        if (shelf.viewMode == BookShelfMode.Edit) {
            shelf.menuManager.removePanel(900000001);
        }
        shelf.resetScrollPosition();
        shelf.viewMode = BookShelfMode.Pub;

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
        if (msg != null && !TextUtils.isEmpty(msg.data)) {
            try {
                JSONObject nextMsg = new JSONObject(msg.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
