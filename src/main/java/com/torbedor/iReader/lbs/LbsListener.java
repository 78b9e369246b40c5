/*
 * Receives LBS request status codes with an accompanying text payload.
 */
package com.torbedor.iReader.lbs;

/**
 * LBS监听器
 */
public interface LbsListener {
	public void onResult(int result, String info);
}
