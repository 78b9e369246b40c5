package com.torbedor.iReader.thirdplatform;

/**
 * Result of a sign-in or payment step done with an outside platform.
 */
public interface ResultCallback {
	void onResult(int result);
}
