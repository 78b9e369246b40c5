/*
 * Handles a tap on the head message view: it picks the item to act on, may drop that item from the
 * list, then routes it by action type. Taps are ignored while the view is locked, and the default
 * item stands in when currentId resolves to nothing.
 */
package com.torbedor.iReader.bookshelf.message;

import android.view.View;

final class MsgHeadClickListener implements View.OnClickListener {

	final MsgHeadView owner;

	MsgHeadClickListener(MsgHeadView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if( owner.locked ) return;
		MsgItem item = owner.findItem(owner. currentId );
		if( item==null ) {
			item = MsgHeadView.createDefaultItem();
		}
		// While an item is pinned in currentItem, a tap unpins it and moves currentId to the
		// list's first item. Otherwise an item whose afterClick is "Y", in any case, is removed,
		// unless it is the default item.
		if( owner.currentItem != null ) {
			owner.currentItem = null;
			owner.currentId = owner.nextItem(null).getItemId();
		} else {
			if( !MsgHeadView.DEFAULT_MSG_ID .equalsIgnoreCase(item.getItemId()) ) {
				if( item.afterClick.equalsIgnoreCase("Y") ) {
					owner.removeItem(  item.getItemId() );
				}
			}
		}
		// Type 0 goes to onItemClick, and 2 and 3 go to onOpenApp. Any other type, such as 1 from
		// markNormal, opens the item's URL.
		switch( item.getActionType() ) {
		case 0:
			owner.dispatchItemClick(item);
			break;
		case 2:
		case 3:
			if( owner.listener != null ) {
				owner.listener.onOpenApp(item);
			}
			break;
		default:
			owner.openItem(item);
			break;
		}
	}

}
