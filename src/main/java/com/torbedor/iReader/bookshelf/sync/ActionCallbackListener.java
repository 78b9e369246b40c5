/*
 * Receives the result of the configuration request that RemoteActionManager sends. On result code
 * 5 the response text goes to parseActions; any other code is ignored.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.http.ResultCallback;

/**
 * Callback listener of remote configuration checking.
 */
final class ActionCallbackListener implements ResultCallback {
	final RemoteActionManager ctrl;

	ActionCallbackListener(RemoteActionManager ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onResult(int what, Object note) {
		switch (what) {
			case 5: {
				String remoteOp = (String) note;
				ctrl.parseActions(remoteOp);
				break;
			}
		}
	}
}
