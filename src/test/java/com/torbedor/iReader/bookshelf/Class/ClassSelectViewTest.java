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
import com.torbedor.iReader.read.settings.SettingsHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The class window's rules: what a tap does, and adding, renaming and deleting classes. */
@RunWith(RobolectricTestRunner.class)
public class ClassSelectViewTest {
    private final List<String> calls = new ArrayList<String>();

    private final ClassOperationListener recorder = new ClassOperationListener() {
        public void onCancel() {
            calls.add("cancel");
        }

        public void onClassChanged(String newClass) {
            calls.add("changed " + newClass);
        }

        public void onClassSelected(String newClass) {
            calls.add("selected " + newClass);
        }

        public void onClassRenamed(String oldClass, String newClass) {
            calls.add("renamed " + oldClass + ">" + newClass);
        }

        public boolean onClassDeleted(String className) {
            calls.add("deleted " + className);
            return false;
        }

        public void onBooksAddedToClass(String className, Set books) {
            calls.add("added " + books + " to " + className);
        }
    };

    @Before
    public void initApp() {
        APP.init(RuntimeEnvironment.getApplication());
    }

    private ClassSelectView open(Set books) {
        ClassSelectView view = new ClassSelectView(RuntimeEnvironment.getApplication());
        view.init(40, books);
        view.setListener(recorder);
        return view;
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
    public void tapShowsTheClassOrMovesTheGivenBooks() {
        String all = classNames().get(0);
        row(open(null), all).performClick();
        row(open(Collections.singleton("/books/a.txt")), all).performClick();
        assertEquals("selected " + all, calls.get(0));
        assertEquals("added [/books/a.txt] to " + all, calls.get(1));
    }

    @Test
    public void addRefusesEmptyAndUsedNames() {
        ClassSelectView view = open(null);
        assertTrue(view.addClass("Poems"));
        assertFalse(view.addClass("Poems"));
        assertFalse(view.addClass(""));
        assertEquals(1, Collections.frequency(classNames(), "Poems"));
        row(view, "Poems");
    }

    @Test
    public void renameOfTheShownClassRetitlesTheShelfAndDeleteRemovesIt() {
        ClassSelectView view = open(null);
        view.addClass("Poems");
        view.addClass("Essays");
        SettingsHub.getInstance().getGeneral().setClassName("Poems");
        assertFalse(view.renameClass("Poems", "Essays"));
        assertTrue(view.renameClass("Poems", "Verse"));
        view.renameClass("Essays", "Notes");
        view.deleteClass("Notes");
        assertTrue(classNames().contains("Verse"));
        assertFalse(classNames().contains("Poems"));
        assertFalse(classNames().contains("Notes"));
        assertEquals(java.util.Arrays.asList("renamed Poems>Verse", "changed Verse",
                "renamed Essays>Notes", "deleted Notes"), calls);
    }
}
