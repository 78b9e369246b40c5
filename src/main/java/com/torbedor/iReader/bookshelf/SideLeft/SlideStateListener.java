/*
 * Callback that receives the SlideState the side menu has moved into.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface SlideStateListener {
	void onStateChange(SlideState newState);
}
