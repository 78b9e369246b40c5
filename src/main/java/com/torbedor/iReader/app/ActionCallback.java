package com.torbedor.iReader.app;

/**
 * One-argument callback: a dialog's cancel action, a finished task. The argument is the tag the
 * caller handed over with the callback.
 */
public interface ActionCallback {
	void onAction(Object obj);
}
