/*
 * ResultCallback that ignores every result; BookFeatureUploader passes it to each request, so
 * upload outcomes are discarded.
 */
package com.torbedor.iReader.statistics;

import com.torbedor.iReader.http.ResultCallback;

final class NoOpCallback implements ResultCallback {
	final BookFeatureUploader owner;

	NoOpCallback (BookFeatureUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int resultCode, Object result) {}
}
