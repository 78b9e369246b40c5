/*
 * Player states returned by ITtsPlay.getStatus and passed to onStatusChange.
 */
package com.torbedor.iReader.Plug.Tts;

public enum TtsStatus {
	Uninit,
	Inited,
	Play,
	Pause,
	Stop
}
