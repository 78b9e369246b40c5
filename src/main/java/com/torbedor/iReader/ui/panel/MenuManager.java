package com.torbedor.iReader.ui.panel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The windows of one activity: the top menu (id 900000000) and the bottom popup (id 900000001).
 * show builds a window under its id and lays it over the activity's decor view; a window leaves
 * the screen once its exit animation has ended (onWindowClose). Back closes the open window.
 */
public final class MenuManager implements WindowCloseListener {

    /** The manager that last showed a window, reached by the static dismiss. */
    private static MenuManager current;

    private final Activity activity;
    /** Windows on screen, in the order shown; closing ones stay until their animation ends. */
    private final ArrayList<BaseWindow> windows = new ArrayList<BaseWindow>();
    private final ArrayList<BaseWindow> closing = new ArrayList<BaseWindow>();
    /** The close listener each window had before show, told after the manager. */
    private final HashMap<BaseWindow, WindowCloseListener> ownListeners = new HashMap<BaseWindow, WindowCloseListener>();

    public MenuManager(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /**
     * Builds the window under id (BaseWindow.show) and shows it; a window already shown under
     * this id is removed first.
     */
    public final void show(int id, BaseWindow window) {
        current = this;
        BaseWindow old = getPanel(id);
        if (old == null) {
            old = find(closing, id);
        }
        if (old != null) {
            finishClose(old);
        }
        ownListeners.put(window, window.closeListener);
        window.setCloseListener(this);
        window.show(id);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windows.add(window);
        window.refreshState();
    }

    /**
     * Starts closing the window shown under id in the manager that last showed a window.
     */
    public static void dismiss(int id) {
        if (current != null) {
            current.tryDismiss(id);
        }
    }

    /**
     * Starts closing the window under id; false when none is open under it.
     */
    public final boolean tryDismiss(int id) {
        BaseWindow window = getPanel(id);
        if (window == null) {
            return false;
        }
        closeWindow(window);
        return true;
    }

    /** Takes the window under id off the screen at once, without its exit animation. */
    public final void removePanel(int id) {
        BaseWindow window = getPanel(id);
        if (window == null) {
            window = find(closing, id);
        }
        if (window != null) {
            finishClose(window);
        }
    }

    /** Takes every window off the screen at once. */
    public final void reset() {
        ArrayList<BaseWindow> all = new ArrayList<BaseWindow>(windows);
        for (BaseWindow window : all) {
            finishClose(window);
        }
    }

    /** The window open under id, or null; a closing window no longer counts. */
    public final BaseWindow getPanel(int id) {
        return find(openWindows(), id);
    }

    /** The window shown last that is still open, or null. */
    public final BaseWindow getCurrent() {
        ArrayList<BaseWindow> open = openWindows();
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /** The top menu is open. */
    public final boolean hasTopPopup() {
        return getPanel(900000000) != null;
    }

    public final boolean isMenuShowing() {
        return hasTopPopup();
    }

    /** No window is on screen, not even one still closing: a new one may be shown. */
    public final boolean hasBottomPopup() {
        return windows.isEmpty();
    }

    public final boolean canShowMenu() {
        return windows.isEmpty();
    }

    public final boolean canShow() {
        return windows.isEmpty();
    }

    public final boolean canShowPanel() {
        return windows.isEmpty();
    }

    /** No window is open; one may still be running its exit animation. */
    public final boolean isClosed() {
        return getCurrent() == null;
    }

    /** A window is open, so the screen's own handling (window flags, volume keys) waits. */
    public final boolean isLocked() {
        return getCurrent() != null;
    }

    public final boolean isBlocking() {
        return getCurrent() != null;
    }

    public final boolean isAnyPanelShowing() {
        return getCurrent() != null;
    }

    /**
     * Gives a key to the open window first: Back closes it. True when the key was used, so the
     * activity must not handle it; Back is also kept from the activity while a window closes.
     */
    public final boolean dispatchKey(KeyEvent event) {
        if (windows.isEmpty()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        BaseWindow window = getCurrent();
        if (window == null) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeWindow(window);
                return true;
            }
            return window.onKeyDown(keyCode, event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return window.onKeyUp(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK;
        }
        return false;
    }

    @Override
    public final void onWindowClose(int id, BaseWindow window) {
        // Several exit animations of one window may end; only the first takes it away.
        if (windows.contains(window)) {
            finishClose(window);
        }
    }

    private void closeWindow(BaseWindow window) {
        if (!closing.contains(window)) {
            closing.add(window);
        }
        window.close();
    }

    /**
     * Takes the window off the screen and tells its own close listener and its callback.
     */
    private void finishClose(BaseWindow window) {
        windows.remove(window);
        closing.remove(window);
        ViewGroup parent = (ViewGroup) window.getParent();
        if (parent != null) {
            parent.removeView(window);
        }
        window.markClosed();
        WindowCloseListener own = ownListeners.remove(window);
        window.setCloseListener(own);
        int id = window.getId();
        if (own != null) {
            own.onWindowClose(id, window);
        }
        if (window.getCallback() != null) {
            window.getCallback().onItemSelected(id);
        }
    }

    private ArrayList<BaseWindow> openWindows() {
        ArrayList<BaseWindow> open = new ArrayList<BaseWindow>(windows);
        open.removeAll(closing);
        return open;
    }

    private static BaseWindow find(ArrayList<BaseWindow> list, int id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                return list.get(i);
            }
        }
        return null;
    }
}
