/*
 * Callback that receives the PathItem tapped in LocalPathPopup's list.
 */
package com.torbedor.iReader.ui.extension.filechooser;

public interface PathSelectListener {
	
	public void onPathSelected(PathItem item);

}
