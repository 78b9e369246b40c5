/*
 * When the keyword field gains focus, shows the clear button only if the field has text; losing
 * focus changes nothing.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchPopup host;

	SearchFocusListener(SearchPopup paramSearchPopup) {
		this.host = paramSearchPopup;
	}

	@Override
	public final void onFocusChange(View paramView, boolean paramBoolean) {
		if (paramBoolean) {
			this.host.setClearButtonVisibility(
					this.host.keywordEdit.getText().toString().equals("") ? View.INVISIBLE
							: View.VISIBLE);
		}
	}
}
