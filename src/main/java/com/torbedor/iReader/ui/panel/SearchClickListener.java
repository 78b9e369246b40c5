/*
 * Routes a click in SearchPopup by comparing the clicked view with each of its views. The search
 * button runs doSearch, the clear button empties the keyword and hides itself, tapping the keyword
 * field shows the clear button, and back closes the popup.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final SearchPopup host;

	SearchClickListener(SearchPopup paramSearchPopup) {
		this.host = paramSearchPopup;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView == this.host.searchButton) {
			this.host.doSearch();
		} else {
			if (this.host.clearButton == paramView) {
				this.host.keywordEdit.setText("");
				this.host.setClearButtonVisibility(View.INVISIBLE);
				return;
			}
			if (paramView == this.host.keywordEdit) {
				this.host.setClearButtonVisibility(View.VISIBLE);
				return;
			}
			if (this.host.backButton == paramView)
				this.host.close();
		}
	}
}
