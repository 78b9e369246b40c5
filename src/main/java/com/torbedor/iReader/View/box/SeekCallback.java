/*
 * Receives a setting slider's real value along with its view: onUserSeek for user drags and
 * onProgressUpdate for changes from any source.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

public interface SeekCallback {

	public void onUserSeek(View view, int value);

	public void onProgressUpdate(View view, int value);
}
