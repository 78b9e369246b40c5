package com.torbedor.iReader.bookshelf.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.ShelfRecord;
import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The class window refuses an empty or used class name. */
@RunWith(RobolectricTestRunner.class)
public class ClassSelectViewTest {
    @Before
    public void initApp() {
        APP.init(RuntimeEnvironment.getApplication());
    }

    private static List<String> classNames() {
        List<String> names = new ArrayList<String>();
        for (ShelfRecord record : ClassTypeRegistry.loadClassList()) {
            names.add(record.name);
        }
        return names;
    }

    private static TextView row(ClassSelectView view, String name) {
        ViewGroup panel = (ViewGroup) view.findViewById(com.vellelor.iReader.one_HUANGTUBAYE.R.id.ClassWindow);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addRefusesEmptyAndUsedNames() {
        ClassSelectView view = new ClassSelectView(RuntimeEnvironment.getApplication());
        view.init(40, null);
        assertTrue(view.addClass("Poems"));
        assertFalse(view.addClass("Poems"));
        assertFalse(view.addClass(""));
        assertEquals(1, Collections.frequency(classNames(), "Poems"));
        row(view, "Poems");
    }
}
