/*
 * Attached to CloudUploadTask's progress dialog; firing it cancels the version request and upload
 * on CloudBookManager and ignores its argument.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.app.ActionCallback;

final class CloudUploadDialogListener implements ActionCallback {
	final CloudUploadTask owner;

	CloudUploadDialogListener(CloudUploadTask cloudUploadTask) {
		this.owner = cloudUploadTask;
	}

	@Override
	public final void onAction(Object obj) {
		CloudBookManager.getInstance().cancelVersionAndUpload();
	}
}
