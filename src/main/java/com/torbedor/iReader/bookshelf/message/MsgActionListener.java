/*
 * Receives the head message view's item clicks, URL opens and app actions.
 */
package com.torbedor.iReader.bookshelf.message;

public interface MsgActionListener {

	void onItemClick(MsgItem item);

	void onOpenUrl(String url, int showFullOnline, int backAction);

	void onOpenApp(MsgItem item);
}
