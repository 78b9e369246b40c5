/*
 * Full-screen, centered progress dialog with no button bar, showing one line of text under its
 * progress layout. Text set at any time is cached in text and pushed into the label whenever the
 * label exists. onCreate reapplies the cached text when it is not empty.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

public final class LoadingDialog extends ButtonGroupDialog {
    private TextView        textView;
    private String          text;

    /**
     * @see {@link BaseDialog#BaseDialog(Context, int)}
     * */
    public LoadingDialog(Context context) {
        super(context, (byte)0);
        setCenterGravity();
    }
    
	public final void setDefaultLoadingText() {
    	// Same caching as setLoadingText, using the default loading string.
    	text = APP.getString(R.string.tip_loading);
    	if (textView != null) {
    		textView.setText(text);
		}
		
	}
    
    @Override
    protected final void onCreateContent(Context context) {
        // Runs from the BaseDialog constructor, before this class's constructor body; textView has
        // no initializer, so it keeps this assignment.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.base_text_progress, null);
        hideBottomLayout();
        
        setTitleBarColor(context.getResources().getColor(R.color.transparent));
        textView = (TextView) layout.findViewById(R.id.alert_text_show_id);
        setCenterGravity();
        setCenterContent(layout);
    }
    
    public final void setLoadingText(String loadingText) {
    	this.text = loadingText;
    	if (textView != null) {
    	    textView.setText(text);
        }
    }
    
    @Override
    protected final void initViews(Context context) {
        super.initViews(context);
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(text != null && !text.equals("")){
        	textView.setText(text);
        }
        // Undoes the touch-outside cancelling enabled in initViews; back still cancels unless
        // setNotCancelable is called.
        setCanceledOnTouchOutside(false);
    }

}
