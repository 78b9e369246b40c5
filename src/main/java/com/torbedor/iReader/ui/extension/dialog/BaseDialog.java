/*
 * Base for the app's dialogs: the constructor inflates a fixed layout with title, center and
 * bottom containers, then calls the onCreateContent hook so subclasses can fill them. Placement is
 * held in the gravity, height and animation fields, and show() applies them to the window only
 * when the dialog is not already showing. Cancelling the dialog passes the stored data object to
 * the SelectCallback, if one is set, through BaseDialogCancelListener. When the context is an
 * Activity, every key, touch and trackball event is first reported to it as user interaction.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public class BaseDialog extends Dialog {

	protected int				            gravity;
	protected LinearLayout 	              titleBarLayout,
                                                centerLayout,
                                                bottomLayout;
	protected Context		             context;
	protected SelectCallback	           listener;
	protected Object	                     data;
	protected int				         animation;
	/**
	 * Zero means "choose automatically" in show().
	 */
	private int                              width,
                                            height;
	
	/**
	 * Style.DialogFullScreen | DialogYesDimEnabled
	 * */
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// Runs after this class's field initializers, so cancelListener is ready, but before any
		// subclass field initializers. A field that a subclass assigns in its initViews or
		// onCreateContent override must have no initializer, or that value is overwritten.
		initViews(context);
	}
	
	protected void initViews(Context context) {
		// Bottom placement is the default; show() then stretches the window to full width.
		this.gravity = Gravity.BOTTOM;
		this.context = context;
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.zy_dialog_base);
		
		titleBarLayout = (LinearLayout) findViewById(R.id.zy_dialog_bar_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.zy_dialog_buttom_layout);
		centerLayout = (LinearLayout) findViewById(R.id.zy_dialog_center_layout);
		
		setOnCancelListener(cancelListener);
		// Called last, so the three containers already exist for subclasses to fill.
		onCreateContent(context);
		
	}	
	
	/**
	 * content is empty
	 */
	protected void onCreateContent(Context context){};
	/**
	 * @param content
	 */
	public final void setCenterContent(View content){
		centerLayout.removeAllViews();
		centerLayout.addView(content);
	}
	/**
	 * @param contentView
	 * @param contentLayoutParams
	 */
	public final void addCenterView(View contentView, LinearLayout.LayoutParams contentLayoutParams){
		centerLayout.removeAllViews();
		centerLayout.addView(contentView, contentLayoutParams);
	}
	
	public final void setFullView(View content){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ViewGroup parent = (ViewGroup) centerLayout.getParent();
		// Every child of the center container's parent is replaced, so the center container itself
		// leaves the view tree.
		parent.removeAllViews();
		parent.addView(content, params);
	}
	
	public final void setListener(SelectCallback listener){
		this.listener = listener;
	}
	
	public final void setData(Object obj){
		data = obj;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Ignores layoutResID and always installs the base layout, so the container lookups in
		// initViews find their views.
		super.setContentView(R.layout.zy_dialog_base);

	}
	
	@Override
	public void setTitle(int titleId) {
		// The bar's first child must be a TextView; the hidden bar is shown before its text is
		// set.
		titleBarLayout.setVisibility(View.VISIBLE);
		((TextView) titleBarLayout.getChildAt(0)).setText(titleId);
	}
	
	public final void setTitleText(String titleText){
		titleBarLayout.setVisibility(View.VISIBLE);
		((TextView) titleBarLayout.getChildAt(0)).setText(titleText);
	}
	
	public final void setTitleBarColor(int color){
		((View)titleBarLayout.getParent()).setBackgroundColor(color);
	}
	
	/** Shows the dialog centered on screen. */
	public final void setCenterGravity(){
		gravity = Gravity.CENTER;
	}
	public final void setTipText(String tipText){
		TextView textContent = (TextView)centerLayout.findViewById(R.id.alert_simple_confirm_tip);
		// Only center content containing this id is changed; otherwise the call does nothing.
		if(textContent != null) {
			textContent.setText(tipText);
		}
	}

	@Override
	public void show() {
		// Window attributes are applied only when not yet showing; changes made while visible wait
		// for a later show after dismissal.
		if (!isShowing()) {
			LayoutParams params = getWindow().getAttributes();
			// With the default bottom gravity the window fills the width; after setCenterGravity
			// it wraps its content, unless width is nonzero.
			params.width = width != 0 ? width : gravity == Gravity.CENTER ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
			params.height = height != 0 ? height : LayoutParams.WRAP_CONTENT;
			params.gravity = gravity;
			getWindow().setAttributes(params);
			if (animation != 0) {
				getWindow().setWindowAnimations(animation);
			}
		}
		super.show();
	}
	
	public final void setMenuAnimation(){
		this.animation = R.style.Animation_menuAnim;
	}

	/** 设置高度 */
	public final void setHeight(int height) {
		// Clears the width so show() picks it from gravity again.
		this.width = 0;
		this.height = height;
	}
	
	public final void setNotCancelable() {
		setCancelable(false);
	}
	
	private void onUserActivity(){
		if(context instanceof Activity){
			((Activity) context).onUserInteraction();
		}
	}
	
	private DialogInterface.OnCancelListener cancelListener = new BaseDialogCancelListener(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		onUserActivity();
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onUserActivity();
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		onUserActivity();
		return super.dispatchTrackballEvent(ev);
	}
	
	public final void hideBottomLayout(){
		bottomLayout.setVisibility(View.GONE);
	}
	
}
