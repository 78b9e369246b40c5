package com.torbedor.iReader.ui.extension.popup.manager;

import com.torbedor.iReader.ui.extension.filechooser.listener.EnabledStateReceiver;

import java.util.ArrayList;

/**
 * Holds the bars that follow a selection count (shelf edit bar, local file bars, cloud bars) and
 * hands each new count to all of them.
 */
public final class PopupManager {
	private static PopupManager instance;

	private final ArrayList<EnabledStateReceiver> receivers = new ArrayList<EnabledStateReceiver>();

	private PopupManager() {
	}

	public static synchronized PopupManager getInstance() {
		if (instance == null)
			instance = new PopupManager();
		return instance;
	}

	/** A receiver is held once, however often it registers. */
	public synchronized void register(EnabledStateReceiver receiver) {
		if (receiver != null && !receivers.contains(receiver))
			receivers.add(receiver);
	}

	public synchronized void unregister(EnabledStateReceiver receiver) {
		receivers.remove(receiver);
	}

	/** Sends the count to every registered receiver. */
	public synchronized void setBadgeCount(Integer count) {
		for (EnabledStateReceiver receiver : new ArrayList<EnabledStateReceiver>(receivers))
			receiver.setEnabledState(count);
	}
}
