/*
 * Keeps two static lists of DocumentLoadCallback receivers and passes events on to them. register
 * adds one callback to each list as a pair. dispatchEvent hands an AnnotationEvent to every entry
 * of the first list, and dispatchTouch hands a MotionEvent to every entry of the second. All
 * callers share both lists until clearListeners empties them.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnnotationDispatcher 
{
    private static List listeners = new ArrayList();
    private static List secondaryListeners = new ArrayList();

    public static void clearListeners()
    {
	listeners.clear();
	secondaryListeners.clear();
    }
    
    public static void dispatchTouch(MotionEvent motionEvent)
    {
	for(Iterator iterator = secondaryListeners.iterator();
		iterator.hasNext();
		((DocumentLoadCallback)iterator.next()).onComplete(motionEvent));
    }
    
    public static void register(DocumentLoadCallback callback, DocumentLoadCallback secondaryCallback)
    {
        listeners.add(callback);
        secondaryListeners.add(secondaryCallback);
    }

    public static void dispatchEvent(AnnotationEvent annotationEvent)
    {
        DocumentLoadCallback callback;
        // The body fetches the next callback and the update clause then calls onComplete on it, so
        // each listener runs once, in registration order.
        for(Iterator iterator = listeners.iterator();
            iterator.hasNext();
            callback.onComplete(annotationEvent))
            callback = (DocumentLoadCallback)iterator.next();
    }
}
