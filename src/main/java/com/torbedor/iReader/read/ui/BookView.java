/*
 * GLSurfaceView for rendering ordinary books that installs its renderer once with on-demand
 * rendering. It can make surfaceChanged block briefly after a fresh surface. surfaceCreated marks
 * the surface ready; the next surfaceChanged clears the mark and, if registerSurfaceCallback was
 * called, waits on a lock for up to 500 ms until wakeWaiter notifies it.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 *         普通电子书渲染
 */
public class BookView extends GLSurfaceView {

    private boolean rendererSet;
    private boolean callbackAdded;

    public BookView(Context context) {
        super(context);
        initHolder();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
    }

    /**
     * Sets the flag that makes surfaceChanged wait after a fresh surface, and adds this view as a
     * holder callback.
     */
    public final void registerSurfaceCallback() {
        callbackAdded = true;
        if (surfaceCallback != null) {
            getHolder().removeCallback(surfaceCallback);
        }
        getHolder().addCallback(this);
    }

    /**
     * Guarded because GLSurfaceView allows setRenderer only once; RENDERMODE_WHEN_DIRTY draws
     * frames only when a render is requested or the surface changes.
     */
    public final void initRenderer(Renderer renderer) {
        if (!rendererSet) {
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            rendererSet = true;
        }
    }

    private SurfaceListener surfaceListener;

    public final void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public final boolean isRendererSet() {
        return rendererSet;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (surfaceListener != null) {
            SurfaceListener listener = surfaceListener;
        }
        super.surfaceChanged(holder, format, w, h);
        // Only the first change after each surfaceCreated waits, because the ready flag is cleared
        // here.
        if (callbackAdded && surfaceReady) {
            surfaceReady = false;
            synchronized (lock) {
                try {
                    // 等待 wakeWaiter() 唤醒,最多 500 毫秒
                    lock.wait(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        surfaceReady = true;
    }

    private SurfaceHolder holder;

    private Object lock = new Object();

    /**
     * Wakes a thread waiting in surfaceChanged; when nothing is waiting, the call has no effect.
     */
    public final void wakeWaiter() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private SurfaceHolder.Callback surfaceCallback;
    private boolean surfaceReady;
}
