package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface;

/**
 * On cancel, passes the owning dialog's data to its SelectCallback if one is set. The
 * DialogInterface argument is not used.
 */
final class BaseDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final BaseDialog dialog;
	
	BaseDialogCancelListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if(this.dialog.listener != null){
			this.dialog.listener.onSelect(this.dialog.data);
		}
	}
	
}
