/*
 * Runnable that calls flush on its DataCollector, so the file write happens on whichever thread
 * runs it.
 */
package com.torbedor.iReader.statistics;

final class FlushTask implements Runnable {
	final DataCollector owner;

	FlushTask (DataCollector owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		owner.flush();
	}

	
}
