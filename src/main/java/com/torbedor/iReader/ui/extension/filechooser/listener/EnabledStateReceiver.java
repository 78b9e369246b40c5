package com.torbedor.iReader.ui.extension.filechooser.listener;

/**
 * A view whose items are enabled or disabled by a state broadcast through PopupManager (the
 * state is the current selection count, an Integer).
 */
public interface EnabledStateReceiver {
	void setEnabledState(Object state);
}
