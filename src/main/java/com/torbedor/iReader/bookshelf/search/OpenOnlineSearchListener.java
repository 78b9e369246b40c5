/*
 * Click handler that opens ActivityOnline with a keyword-search URL built from the dialog's
 * current input, then applies a slide transition. SearchDialog.onCreate attaches the same instance
 * to the book-city button and to the list footer button.
 */
package com.torbedor.iReader.bookshelf.search;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class OpenOnlineSearchListener implements View.OnClickListener {
	final SearchDialog dialog;

	OpenOnlineSearchListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		try {
			Intent intent = new Intent(APP.getCurrentActivity(), ActivityOnline.class);
			// The keyword is URL-encoded as UTF-8 so spaces and non-ASCII titles survive in the
			// query string; if encoding throws, the error is only logged and nothing opens.
			String usr = "http://ah2.reader.example/book/u/p/api.php?Act=searchKeyword&keyword="
					+ URLEncoder.encode(dialog.searchInput.getText().toString(), "UTF-8");
			intent.putExtra("url", UrlBuilder.build(usr));
			intent.putExtra("naviIndex", 4);
			APP.launchActivityForResult(intent, 4099);
			// Called right after launching so the transition applies to the activity switch just
			// started.
			CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.search_push_left_out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
