/*
 * Turns a tap in a single book's action menu into an action on that book. The dialog is dismissed
 * first, and the tapped view's BoxItem value then selects the action: assign the book to a class,
 * cloud sync, removal, or sharing. Sharing reads extra properties for type-5 books before building
 * the share link, and it falls back to a toast when WeixinManager reports no supported API.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.parser.Book_Property;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud.CloudBookSync;
import com.torbedor.iReader.read.book.BaseBook;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinBookInfo;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinManager;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinParser;
import com.torbedor.iReader.thirdplatform.share.weixin.WeixinShareDialog;
import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;

import java.util.HashSet;

/**
 * Built for one menu showing. It holds the shelf, the dialog to dismiss and the book the menu was
 * opened for.
 */
final class BookActionMenuListener implements AliquotItemListener {
    final ActivityBookShelf shelf;
    private final ExtensionDialog dialog;
    private final BookRecord book;

    BookActionMenuListener(ActivityBookShelf activityBookShelf, ExtensionDialog extensionDialog, BookRecord bookRecord) {
        this.shelf = activityBookShelf;
        this.dialog = extensionDialog;
        this.book = bookRecord;
    }

    @Override
    public final void onItemClick(View view) {
        // The dialog is dismissed before any action runs, so a window such as the class chooser
        // opens over the shelf and not over the menu.
        this.dialog.dismiss();
        // Each menu view carries its BoxItem as its tag. The integer value, not the view, decides
        // the action.
        BoxItem boxItem = (BoxItem) view.getTag();
        switch (boxItem.value) {
            case 1:
                DataCollector.logEvent("AE218");
                // The class window gets a set holding only this book's path, so a class choice
                // applies to this one book.
                HashSet set = new HashSet();
                set.add(this.book.path);
                this.shelf.showClassWindow(set);
                break;
            case 2:
                // Creating the CloudBookSync is the whole action. Nothing here keeps or starts it.
                new CloudBookSync(true, this.book);
                break;
            case 3:
                DataCollector.logEvent("AE213");
                this.shelf.confirmRemoveBooks(false);
                break;
            case 4:
                DataCollector.logEvent("AE219");
                BookRecord book = this.book;
                if (book != null) {
                    WeixinManager.getInstance();
                    // The share dialog is built only when WeixinManager reports API support.
                    // Otherwise the not-installed toast is shown.
                    if (WeixinManager.isWxAppSupportAPI()) {
                        Book_Property property;
                        WeixinBookInfo weixinBookInfo = new WeixinBookInfo();
                        weixinBookInfo.book = book;
                        // Only type 5 books have their property read. Other types keep autoOpen at
                        // its default and keep the record's existing bookId.
                        if (weixinBookInfo.book.type == 5) {
                            property = null;
                            // A failed property read is swallowed, and property stays null. The
                            // share then goes ahead with the record's own bookId.
                            try {
                                property = BaseBook.readBookProperty(weixinBookInfo.book.path);
                            } catch (Exception e2) {
                            }
                            if (property != null) {
                                weixinBookInfo.autoOpen = property.mIsZYEpub;
                                // This writes the property's id back into the shared BookRecord
                                // itself, not into a copy. The URL below is built from it.
                                weixinBookInfo.book.bookId = property.mBookId;
                            }
                        }
                        weixinBookInfo.url = WeixinParser.buildWeixinUrl(weixinBookInfo.book.bookId);
                        new WeixinShareDialog(weixinBookInfo, weixinBookInfo.autoOpen);
                        return;
                    }
                    APP.showToast(APP.getString(R.string.weixin_not_install));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
