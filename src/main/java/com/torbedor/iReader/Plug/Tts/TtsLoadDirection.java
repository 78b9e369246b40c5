/*
 * The direction, pre or next, that is passed to ITtsPlayListener.onNeedMoreContent.
 */
package com.torbedor.iReader.Plug.Tts;

public enum TtsLoadDirection {
	pre,
	next
}
