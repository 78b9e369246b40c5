package com.torbedor.iReader.app.ui;

/**
 * Base of the main screen (the shelf): an ActivityBase, which is an ActivityGroup, so the shelf
 * can run the store page inside its own window.
 */
public class MainBaseActivity extends ActivityBase {

	/**
	 * Told when the shelf itself becomes visible to the user (resumed with no guide over it, or
	 * the guide closed); the base has nothing to do then.
	 */
	protected void onShelfShown() {
	}

	/**
	 * Told when the shelf stops being visible (paused); the base has nothing to do then.
	 */
	protected void onShelfHidden() {
	}
}
