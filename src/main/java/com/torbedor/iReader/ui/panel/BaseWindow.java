/*
 * Base for the reader's pop-up panels: it inflates a shared frame with title and bottom bars into
 * itself, routes touches through a GestureHelper, and keeps an opened flag that decides what
 * close() does. Subclasses supply the onShow/onHide animations and hitTest, and show(id) goes
 * through buildMenu, which sets the view id that close() later reports. While opened is true,
 * close() and the Back key start onHide; the close listener is told only after markClosed has
 * cleared the flag.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public abstract class BaseWindow extends RelativeLayout {

    public LayoutInflater inflater;
    protected LinearLayout titleBar;
    protected LinearLayout bottomBar;
    protected Animation.AnimationListener animationListener;
    WindowCloseListener closeListener;
    GestureHelper helper;
    boolean interceptEnabled;

    private boolean opened;
    private MenuItemListener callback;

    public BaseWindow(Context context) {
        super(context);

        // One animation listener is shared by every animation started through animateView, so
        // enter and exit animations all report to the same object.
        animationListener = new PopupAnimListener(this);
        interceptEnabled = true;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.window_base, this, true);
        // A window counts as open from construction, so the first close() runs onHide rather than
        // notifying the close listener.
        opened = true;
        helper = new GestureHelper(this, new GestureCallback(this));
        setOnTouchListener(new WindowTouchListener(this));

        titleBar = (LinearLayout) findViewById(R.id.window_title_bar);
        bottomBar = (LinearLayout) findViewById(R.id.window_buttom_bar);
    }

    public abstract void onShow();

    public abstract void onHide();

    /**
     * Two-stage close: an open window only starts its hide through onHide; once markClosed has
     * cleared opened, a further close() reports the window's id to the close listener, or does
     * nothing when none is set.
     */
    public final void close() {
        if (opened) {
            onHide();
        } else if (closeListener != null) {
            closeListener.onWindowClose(this.getId(), this);
        }
    }

    /**
     * Builds the window under this id. MenuManager calls it before putting the window on screen;
     * subclasses that build their content here call super first.
     */
    public void show(int id) {
        buildMenu(id);
    }

    public void buildMenu(int id){
        setId(id);
    }

    protected final void animateView(View animView, Animation anim) {
        anim.setAnimationListener(animationListener);
        animView.startAnimation(anim);
    }

    public final void setCloseListener(WindowCloseListener callback) {
        closeListener = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public final void setCallback(MenuItemListener cb) {
        callback = cb;
    }

    protected abstract boolean hitTest(float x, float y);

    public final void markOpen() {
        opened = true;
    }

    public final void markClosed() {
        opened = false;
    }

    /**
     * 刷新窗口状态
     */
    public final void refreshState() {
        if (closeListener != null) {
            getId();
        }

        // Re-runs the show logic only for an open window; a closed window is left as it is.
        if (opened) {
            onShow();
        }
    }

    public final void enableIntercept() {
        interceptEnabled = true;
    }

    public final void disableIntercept() {
        interceptEnabled = false;
    }

    public final MenuItemListener getCallback() {
        return callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the window through close() and is consumed, so it never reaches the
            // parent.
            case KeyEvent.KEYCODE_BACK:
                close();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
