/*
 * Callback that receives the entry the user clicked in the side menu.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface SlideItemListener {
    void onItemClick(SlideItemData data);
}
