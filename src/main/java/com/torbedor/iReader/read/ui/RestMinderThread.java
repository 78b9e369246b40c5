package com.torbedor.iReader.read.ui;

/**
 * Closes the reminder by itself after a minute when nobody answered it: it waits in one-second
 * steps, then tells the activity's handler.
 */
final class RestMinderThread extends Thread {
	static final int WAIT_SECONDS = 60;
	private final Activity_RestMinder activity;

	RestMinderThread(Activity_RestMinder activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < WAIT_SECONDS && !activity.dismissed; i++) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (!activity.dismissed) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
