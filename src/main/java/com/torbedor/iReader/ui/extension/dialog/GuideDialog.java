/*
 * A translucent, full-screen overlay that shows the bookshelf guide layout; a tap on its root
 * layout dismisses it through GuideDismissListener. show sets MATCH_PARENT in both directions only
 * when the dialog is not already showing.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class GuideDialog extends Dialog {
	
	public GuideDialog(Context context) {
		super(context, R.style.guid_bookshop);
		// The translucent pixel format lets the screen beneath show through the guide's
		// transparent areas.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid_bookshelf); 
		View layout = findViewById(R.id.linGuidBookShelf);
		layout.setOnClickListener(new GuideDismissListener(this)); 
	}
	
	@Override
	public final void show() {
		if (!isShowing()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = -1;
			lp.height = -1;
			getWindow().setAttributes(lp);
		}
		super.show();
	}
	 
}
