/*
 * The error kinds that ITtsPlayListener.onError receives.
 */
package com.torbedor.iReader.Plug.Tts;

public enum TtsErrorType {
	init_Fail,
	Uninited_Fail,
}
