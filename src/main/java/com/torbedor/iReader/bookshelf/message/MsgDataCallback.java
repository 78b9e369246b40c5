/*
 * Receives the item list a parse produced, which may be empty.
 */
package com.torbedor.iReader.bookshelf.message;

import java.util.ArrayList;

public interface MsgDataCallback {

	void onDataLoaded(ArrayList msgItems);

}
