/*
 * Handles the server reply to a client id upload. On result code 5 with a success status, it
 * stores the client id, the user name and two fixed values in AppPrefs. PushManager.uploadCid
 * compares against these four values to skip repeat uploads.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.http.ResultCallback;

final class CidSaveCallback implements ResultCallback {

    final PushManager pushManager;

	private final String cid;
	private final String userName;

	CidSaveCallback(PushManager manager, String cid, String userName) {
		this.pushManager = manager;
		this.cid = cid;
		this.userName = userName;
	}

	@Override
	public final void onResult(int index, Object arg) {
		switch (index) {
		case 5:
			String result = (String) arg;
			// Diagnostic text; not used further
			String resultText = "geTuiRequest2S:" + result;
			// Nothing is cached on failure, so the next uploadCid call with the same values sends
			// the request again.
			if (PushMessageParser.isSuccessStatus(result)) {
				AppPrefs.getInstance().putString("PUSH_CID_KEY", cid);
				AppPrefs.getInstance().putString("PUSH_USER_KEY", userName);
				AppPrefs.getInstance().putString("PUSH_P2", "109324");
				AppPrefs.getInstance().putString("PUSH_P3", "701003");
			}
			break;
		default:
			break;
		}
	}
}
