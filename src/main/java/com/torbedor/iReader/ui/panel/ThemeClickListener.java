/*
 * On a tap on a theme tile or the theme more button, reads the ThemeItem from the view's tag and
 * marks only the tile with the same path as selected. It records that tile's index in the host's
 * selectedThemeIndex and selects the more button only for "theme_user" paths. It then reports the
 * item to the StyleChangeListener with 1, where styles use 2. A null tag skips the highlighting,
 * but the null item is still reported.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.listener.StyleChangeListener;

final class ThemeClickListener implements View.OnClickListener {
	final ReadStylePanel host;

	ThemeClickListener(ReadStylePanel paramReadStylePanel) {
		this.host = paramReadStylePanel;
	}

	@Override
	public final void onClick(View paramView) {
		ThemeItem localThemeItem = (ThemeItem) paramView.getTag();
		if (localThemeItem != null) {
			int i;
			if (this.host.themeLayout == null)
				i = 0;
			else
				i = this.host.themeLayout.getChildCount();
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				LinearLayout localLinearLayout = (LinearLayout) this.host.themeLayout
						.getChildAt(j);
				ThemeItem localThemeItem2 = (ThemeItem) localLinearLayout
						.getTag();
				ImageViewStyle localImageViewStyle = (ImageViewStyle) localLinearLayout
						.getChildAt(0);
				boolean bool = localThemeItem.themePath
						.equals(localThemeItem2.themePath);
				// isSelected is passed the match flag, just as show does.
				localImageViewStyle.isSelected(bool);
				if (bool)
					this.host.selectedThemeIndex = j;
				localImageViewStyle.postInvalidate();
			}
			this.host.themeMoreButton
					.setSelected(localThemeItem.themePath.startsWith("theme_user"));
		}
		if (this.host.styleChangeListener != null) {
			StyleChangeListener localStyleChangeListener = this.host.styleChangeListener;
			localStyleChangeListener.onStyleChange(localThemeItem, 1);
		}
	}
}
