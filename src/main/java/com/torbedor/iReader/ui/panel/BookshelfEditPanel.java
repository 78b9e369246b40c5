/*
 * A bottom popup that, each time it is shown, builds a row of edit-menu items, registers that row
 * with the popup manager and sets it as its content. setSelectListener and updateMenu act on the
 * row built by the last show, so both must follow show: setSelectListener is silently ignored
 * before it, and updateMenu reads the row directly. hitTest always returns false.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

public final class BookshelfEditPanel extends BottomPopup {
	/**
	 * Null until show runs, and replaced by a new row on each show.
	 */
	private AliquotLinearLayout_EX panel;

	public BookshelfEditPanel(Context paramContext) {
		super(paramContext);
	}

	@Override
	protected final boolean hitTest(float paramFloat1, float paramFloat2) {
		return false;
	}

	@Override
	public final void show(int paramInt) {
		super.show(paramInt);
		markOpen();
		// A fresh row is built on every show, which drops any listener set on the previous row, so
		// the caller sets it again.
		this.panel = new AliquotLinearLayout_EX(getContext());
		this.panel.setItems(UiConfig.getEditMenuItems(), R.drawable.pop_buttom_bg,
				true);
		PopupManager.getInstance().register(this.panel);
		setContent(this.panel);
		// Its onTouch returns false, so it never consumes a touch.
		setOnTouchListener(new PanelTouchListener(this));
	}

	public final AliquotLinearLayout_EX getPanel() {
		return this.panel;
	}

	public final void setSelectListener(AliquotEventListener paramBoxEventListener) {
		if (this.panel != null)
			this.panel.setListener(paramBoxEventListener);
	}

	/**
	 * Requires show() first. Item 1 shows the delete label with the second count. Item 3 reads
	 * cancel-select-all when both counts are equal and nonzero, for example (5, 5), and select-all
	 * otherwise. A first count of 0 also disables item 3.
	 */
	public final void updateMenu(int paramInt1, int paramInt2) {
		TextLayoutInfo localTextLayoutInfo1 = this.panel.getItem(1);
		localTextLayoutInfo1.text = UiConfig.formatCount(
				APP.getString(R.string.ui_edit_delete), paramInt2);
		TextLayoutInfo localTextLayoutInfo2 = this.panel.getItem(3);
		if ((paramInt1 == paramInt2) && (paramInt1 != 0))
			localTextLayoutInfo2.text = APP
					.getString(R.string.public_cancel_select_all);
		else
			localTextLayoutInfo2.text = APP.getString(R.string.public_select_all);
		// The item is disabled by its startY, not by its index.
		if (paramInt1 == 0)
			this.panel.disableItem(localTextLayoutInfo2.startY);
		this.panel.updateItem(localTextLayoutInfo1);
		this.panel.updateItem(localTextLayoutInfo2);
	}
}
