package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

final class SaveClickListener implements View.OnClickListener
{
    private final AnnotationPanel owner;
    
    SaveClickListener(AnnotationPanel owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // With unsaved strokes, the toast is shown and save() is called. Otherwise save() runs when
        // hasNoStrokes() is false and the drawing is discarded when it is true.
        if(owner.hasUnsavedStrokes()) {
            APP.showToast(R.string.save_anno_success);
            owner.save();
        }else {
            if(!owner.drawView.hasNoStrokes()) {
        	owner.save();
            }else {
        	owner.saveAnnotations(false);
            }
        }
    }
}
