/*
 * Relays HTTP results of an LBS request to the manager's listener, as read when the result
 * arrives; only codes 0 and 5 pass, and code 5 carries the payload as a String.
 */
package com.torbedor.iReader.lbs;

import com.torbedor.iReader.http.ResultCallback;

final class LbsDownloadListener implements ResultCallback {
	final LbsManager owner;

	LbsDownloadListener(LbsManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onResult(int result, Object obj) {
		switch (result) {
		case 0:
			if (owner.listener != null) {
				owner.listener.onResult(0, "");
			}
			break;
		case 5:
			if (owner.listener != null) {
				owner.listener.onResult(5, (String) obj);
			}
			break;
		default:
			break;
		}
	}
}
