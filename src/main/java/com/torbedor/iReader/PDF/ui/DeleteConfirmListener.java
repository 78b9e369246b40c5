/*
 * Handles the answer to the delete-all confirmation. Only result code 1 with a Boolean true input
 * broadcasts Delete, closes the picker and ends editing without saving.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class DeleteConfirmListener implements ResultCallback
{
    private final ToolClickListener owner;
    DeleteConfirmListener(ToolClickListener owner) {
	this.owner = owner;
    }

    @Override
    public void onResult(int resultCode, Object in, Object out, int buttonKind) 
    {
	if(resultCode == 1) {
	    if((Boolean)in) {				
		AnnotationDispatcher.dispatchEvent(new AnnotationEvent(EditAction.Delete));
		owner.panel.hidePanel();
		owner.panel.saveAnnotations(false);
	    }
	}
    }

}
