/*
 * Reads the pointer count and per-pointer coordinates of a MotionEvent by reflection, using Method
 * objects looked up once at class load; each call returns a fixed default when the lookup or the
 * invocation fails.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public final class MotionEventCompat {
    private static Method   getPointerCountMethod      = null;
    private static Method getXMethod = null;
    private static Method getYMethod = null;

    static {
        // One failing lookup stops the block, which leaves that Method and every later one null,
        // so their calls take the fallback path.
        try {
            getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
            getXMethod = MotionEvent.class.getMethod("getX", int.class);
            getYMethod = MotionEvent.class.getMethod("getY", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int argument is passed as the index to MotionEvent.getX(int); if the call fails, 1.0f is
     * returned.
     */
    public static float getX(MotionEvent event, int action) {
        float x = 1.0f;
        try {
            x = ((Float) getXMethod.invoke(event, action)).floatValue();
            return x;
        } catch (Exception e) {
            return x;
        }
    }

    public static int getPointerCount(MotionEvent event) {
        int count = 1;
        try {
            count = ((Integer) getPointerCountMethod.invoke(event)).intValue();
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    public static float getY(MotionEvent event, int action) {
        float y = 1.0f;
        try {
            y = ((Float) getYMethod.invoke(event, action)).floatValue();
            return y;
        } catch (Exception e) {
            return y;
        }
    }
}
