/*
 * Shares a book to Weixin through a dialog, or shows a not-installed toast when the API support
 * check fails.
 */
package com.torbedor.iReader.action;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinBookInfo;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinManager;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinParser;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinShareDialog;

public final class WeixinShareLauncher {

    /**
     * A null book is ignored with no feedback. The link is built from the book's bookId, and
     * autoOpen is both stored on the info and passed to the dialog constructor, which keeps no
     * reference here.
     */
    public static void shareBookToWeixin(BookRecord book, boolean autoOpen) {
        if (book != null) {
            if (WeixinManager.getInstance().isWxAppSupportAPI()) {
                WeixinBookInfo info = new WeixinBookInfo();
                info.book = book;
                info.url = WeixinParser.buildWeixinUrl(info.book.bookId);
                info.autoOpen = autoOpen;
                new WeixinShareDialog(info, autoOpen);
            } else {
                APP.showToast(APP.getString(R.string.weixin_not_install));
            }
        }
    }
}
