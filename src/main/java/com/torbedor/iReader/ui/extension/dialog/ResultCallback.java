/*
 * Receives DialogHelper results: type 1 for a button press, type 2 for a selection.
 */
package com.torbedor.iReader.ui.extension.dialog;

public interface ResultCallback { 
	public void onResult(int type, Object dialogContent, Object tag, int buttonPos);
 

}
