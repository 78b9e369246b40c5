package com.torbedor.iReader.cloud;

/**
 * Holds the one listener of the cloud shelf list (the restore screen's adapter while it is open);
 * null when no list is shown.
 */
public final class CloudRestoreNotifier {
	private static CloudRestoreNotifier sInstance = null;
	private CloudResultListener listener;

	private CloudRestoreNotifier() {
	}

	public static synchronized CloudRestoreNotifier getInstance() {
		if (sInstance == null) {
			sInstance = new CloudRestoreNotifier();
		}
		return sInstance;
	}

	public final synchronized void setListener(CloudResultListener listener) {
		this.listener = listener;
	}
}
