/*
 * Handles each edit of the dialog's search input. It switches the scan icon, divider and dismiss
 * area depending on whether there is text, runs SearchManager.search for non-blank text, and then
 * shows either the result list or a no-match prompt. The adapter is created on the first search
 * that finds rows and only notified on later ones.
 */
package com.torbedor.iReader.bookshelf.search;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

final class SearchTextWatcher implements TextWatcher {
	final SearchDialog	dialog;

	SearchTextWatcher(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// The dismiss area is shown first and hidden again below only when a search actually runs.
		dialog.dismissButton.setVisibility(View.VISIBLE);
		// hasInput and the icon follow raw length, so text made only of spaces counts as input but
		// never searches.
		if (s.toString().length() != 0) {
			dialog.hasInput = true;
			dialog.scanIcon.setImageResource(R.drawable.search_delete_icon);
			dialog.divider.setVisibility(View.INVISIBLE);
		} else {
			dialog.hasInput = false;
			dialog.scanIcon.setImageResource(R.drawable.barcode);
			dialog.divider.setVisibility(View.VISIBLE);
		}
		// Blank text hides both result panels and returns before any query.
		if ("".equals(s.toString()) || s.toString().trim().length() == 0) {
			dialog.resultList.setBackgroundColor(APP.getAppResources().getColor(R.color.search_harf_transparent_bg));
			dialog.hideResults();
			return;
		}

		dialog.dismissButton.setVisibility(View.GONE);
		dialog.resultList.setBackgroundColor(APP.getAppResources().getColor(R.color.color_list_bg));

		SearchManager.getInstance().search(s);
		// Visibility depends on the cursor's display count, not on the built list, which can be
		// shorter.
		if (SearchManager.getInstance().getResultCursor() != null && SearchManager.getInstance().getResultCursor().getDisplayCount() > 0) {
			dialog.resultList.setVisibility(View.VISIBLE);
			dialog.noMatchLayout.setVisibility(View.GONE);
			// The adapter reads the singleton list directly, so later searches only need a notify.
			if (dialog.adapter == null) {
				dialog.adapter = new SearchAdapter(dialog.context);
				dialog.resultList.setAdapter(dialog.adapter);
			} else {
				dialog.adapter.notifyDataSetChanged();
			}
		} else {
			dialog.promptView.setText(APP.getString(R.string.search_no_data) + s.toString() + APP.getString(R.string.search_no_data_other));
			SpannableStringBuilder style = new SpannableStringBuilder(dialog.promptView.getText().toString());
			// Highlights the echoed query in a fixed color. The span starts at the length of the
			// search_no_data prefix and covers exactly the typed text: a 4-character prefix and
			// input ab give a span from 4 to 6.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7200")), APP.getString(R.string.search_no_data).length(),
					APP.getString(R.string.search_no_data).length() + s.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.promptView.setText(style);
			dialog.resultList.setVisibility(View.GONE);
			dialog.noMatchLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

}
