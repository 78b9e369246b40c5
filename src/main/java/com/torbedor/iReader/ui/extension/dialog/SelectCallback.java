/*
 * Reports one selected object; DialogCallbackListener forwards each selection as a type 2 result.
 */
package com.torbedor.iReader.ui.extension.dialog;

public interface SelectCallback {

	void onSelect(Object obj);

}
