/*
 * Callbacks that an ITtsPlay implementation sends to the listener given to init: init result,
 * status, errors, content changes and requests for more content.
 */
package com.torbedor.iReader.Plug.Tts;

public interface ITtsPlayListener {

	public void onInitComplete(boolean isSuccess);
	public void onStatusChange(TtsStatus status);
	public void onError(TtsErrorType errorType);
	
	public void onContentChange(TtsContent content);
	public void onContentComplete(TtsContent content);
	
	public void onNeedMoreContent(TtsLoadDirection direction, TtsContent content);
}
