/*
 * Handles clicks on side-menu entries. It reads the SlideItemData stored in the clicked view's
 * tag, resets that title's value in OpVersionStore, and then notifies the owner's listener if one
 * is set.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.View;

import com.torbedor.iReader.bookshelf.sync.OpVersionStore;

final class SlideItemClickListener implements View.OnClickListener {
    final SlideItemBase owner;

    SlideItemClickListener(SlideItemBase slideItemBase) {
        owner = slideItemBase;
    }

    @Override
    public final void onClick(View v) {
        // The tag is set by fillItems in the item views. A view without a SlideItemData tag would
        // fail at this cast.
        SlideItemData data = (SlideItemData) v.getTag();

        // The reset happens even when no listener is registered.
        OpVersionStore.getInstance().resetValue(data.title);

        if (this.owner.listener != null) {
            this.owner.listener.onItemClick(data);
        }
    }
}
