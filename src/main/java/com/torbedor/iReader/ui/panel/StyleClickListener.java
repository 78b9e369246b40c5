/*
 * On a tap on a style tile or the style more button, reads the ThemeItem from the view's tag,
 * disables the matching tile's icon and enables the others. It selects the more button only for
 * "theme_user" paths, then reports the item to the StyleChangeListener with 2, where themes use 1.
 * A null tag skips the highlighting, but the null item is still reported.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.view.listener.StyleChangeListener;

final class StyleClickListener implements View.OnClickListener {
	final ReadStylePanel host;

	StyleClickListener(ReadStylePanel paramReadStylePanel) {
		this.host = paramReadStylePanel;
	}

	@Override
	public final void onClick(View paramView) {
		ThemeItem localThemeItem = (ThemeItem) paramView.getTag();
		if (localThemeItem != null) {
			int i;
			if (this.host.styleLayout == null)
				i = 0;
			else
				i = this.host.styleLayout.getChildCount();
			// Every child of styleLayout is read as a wrapper with a ThemeItem tag.
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				LinearLayout localLinearLayout = (LinearLayout) this.host.styleLayout
						.getChildAt(j);
				ThemeItem localThemeItem2 = (ThemeItem) localLinearLayout
						.getTag();
				View localView = localLinearLayout.getChildAt(0);
				boolean bool = localThemeItem.themePath
						.equals(localThemeItem2.themePath);
				localView.setEnabled(bool ^ true);
				localView.postInvalidate();
			}
			this.host.styleMoreButton
					.setSelected(localThemeItem.themePath.startsWith("theme_user"));
		}
		if (this.host.styleChangeListener != null) {
			StyleChangeListener localStyleChangeListener = this.host.styleChangeListener;
			localStyleChangeListener.onStyleChange(localThemeItem, 2);
		}
	}
}
