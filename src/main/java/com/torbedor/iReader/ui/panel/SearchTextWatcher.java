/*
 * Keeps the popup's clear button in step with edits to the keyword field.
 */
package com.torbedor.iReader.ui.panel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final SearchPopup host;

	SearchTextWatcher(SearchPopup paramSearchPopup) {
		this.host = paramSearchPopup;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		this.host.setClearButtonVisibility(
				paramInt2 <= 0 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		// count is the number of characters just inserted, and this runs after beforeTextChanged,
		// so it decides the final state: typing one letter gives 1 and shows the button, while a
		// pure deletion gives 0 and hides it.
		this.host.setClearButtonVisibility(
				paramInt3 <= 0 ? View.INVISIBLE : View.VISIBLE);
	}
}
