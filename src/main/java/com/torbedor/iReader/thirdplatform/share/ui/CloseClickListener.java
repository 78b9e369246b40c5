/*
 * Closes the ShareActivity on click; its overridden finish adds the push-right exit animation.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final ShareActivity activity;

	CloseClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
