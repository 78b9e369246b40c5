/*
 * Each change to the classes reloads the full list from ClassTypeRegistry, edits that copy, saves
 * it back and then rebuilds the panel with fill(). No list is kept between calls. init must run
 * after construction, because fill and the edit methods depend on the panel it creates. The
 * listener hears of choices, renames and deletes. Deletes are the one case where its answer
 * decides whether the panel is rebuilt.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.ShelfRecord;
import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.util.List;
import java.util.Set;

/**
 * The shelf's class window: lists the classes kept in the general settings (class 0 is the
 * default "all books" class). With no books given, a tap shows that class on the shelf; with a
 * set of book paths, a tap moves those books into the class. A long press on a class of the
 * user's renames or deletes it; the last row adds a class. A tap outside the panel cancels.
 */
public class ClassSelectView extends FrameLayout {
	/**
	 * Stays null until init runs.
	 */
	private ClassLayout panel;
	private ClassOperationListener listener;
	/**
	 * Null or empty means a tap only selects the class; otherwise the tap moves these paths.
	 */
	private Set books;
	/**
	 * Replaced on every fill, so onHide always acts on the input field that is showing.
	 */
	private EditText nameInput;

	public ClassSelectView(Context context) {
		super(context);
		// The panel is clickable, so taps on it are consumed there and only taps on the dimmed
		// area reach this cancel listener.
		setBackgroundColor(0x80000000);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void setListener(ClassOperationListener l) {
		this.listener = l;
	}

	/** topOffset: the panel starts below the shelf's title bar; books: paths to move, or null. */
	public void init(int topOffset, Set books) {
		this.books = books;
		panel = new ClassLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP);
		lp.topMargin = topOffset;
		addView(panel, lp);
		fill();
	}

	public void onHide() {
		// Until fill has run there is no input field, so nothing needs hiding.
		if (nameInput != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			}
			nameInput.setEnabled(false);
		}
	}

	private void fill() {
		// Clearing first keeps a rebuild after an add, rename or delete from duplicating rows.
		panel.removeAllViews();
		String current = SettingsHub.getInstance().getGeneral().className;
		for (ShelfRecord record : ClassTypeRegistry.loadClassList()) {
			TextView row = new TextView(getContext());
			row.setText(record.name);
			row.setTextSize(18);
			row.setPadding(30, 20, 30, 20);
			// Classes are matched by name, so the class named in the general settings' className
			// is drawn in the highlight colour.
			row.setTextColor(record.name.equals(current) ? 0xFFB5651D : 0xFF333333);
			final String name = record.name;
			// Type 0 marks the default class. Only the other classes get the long press, which
			// makes the default one impossible to rename or delete from here.
			final boolean userClass = record.fileType != 0;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(name);
				}
			});
			if (userClass) {
				row.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						edit(name);
						return true;
					}
				});
			}
			panel.addView(row);
		}
		LinearLayout addRow = new LinearLayout(getContext());
		addRow.setOrientation(LinearLayout.HORIZONTAL);
		nameInput = new EditText(getContext());
		nameInput.setSingleLine(true);
		nameInput.setHint(R.string.shelf_class_new_hint);
		addRow.addView(nameInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button add = new Button(getContext());
		add.setText(R.string.shelf_class_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes "  x " the same name as "x", and input made only of spaces
				// becomes empty and is refused.
				addClass(nameInput.getText().toString().trim());
			}
		});
		addRow.addView(add);
		panel.addView(addRow);
	}

	private void choose(String name) {
		if (listener == null) {
			return;
		}
		if (books == null || books.isEmpty()) {
			listener.onClassSelected(name);
		} else {
			listener.onBooksAddedToClass(name, books);
		}
	}

	/**
	 * An exact, case-sensitive match on name; returns -1 when no class has it.
	 */
	private static int indexOf(List<ShelfRecord> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** An empty or existing name is refused. New classes are of type 1 (the user's). */
	final boolean addClass(String name) {
		List<ShelfRecord> list = ClassTypeRegistry.loadClassList();
		// The duplicate check runs against the freshly loaded list, so the current saved names are
		// the ones compared.
		if (TextUtils.isEmpty(name) || indexOf(list, name) >= 0) {
			APP.showToast(R.string.shelf_class_name_invalid);
			return false;
		}
		ShelfRecord record = new ShelfRecord();
		record.name = name;
		record.fileType = 1;
		// size takes the name's hashCode. renameClass resets it the same way, so the two stay in
		// step.
		record.size = name.hashCode();
		list.add(record);
		ClassTypeRegistry.saveClassList(list);
		fill();
		return true;
	}

	final boolean renameClass(String oldName, String newName) {
		List<ShelfRecord> list = ClassTypeRegistry.loadClassList();
		int index = indexOf(list, oldName);
		// Renaming a class to its own name hits the duplicate check and is refused with the same
		// toast.
		if (index < 0 || TextUtils.isEmpty(newName) || indexOf(list, newName) >= 0) {
			APP.showToast(R.string.shelf_class_name_invalid);
			return false;
		}
		list.get(index).name = newName;
		list.get(index).size = newName.hashCode();
		ClassTypeRegistry.saveClassList(list);
		if (listener != null) {
			listener.onClassRenamed(oldName, newName);
			// This check reads className after onClassRenamed has already been called.
			if (oldName.equals(SettingsHub.getInstance().getGeneral().className)) {
				listener.onClassChanged(newName);
			}
		}
		fill();
		return true;
	}

	final void deleteClass(String name) {
		List<ShelfRecord> list = ClassTypeRegistry.loadClassList();
		int index = indexOf(list, name);
		if (index < 0) {
			return;
		}
		list.remove(index);
		ClassTypeRegistry.saveClassList(list);
		// A true answer means the caller closed the window, so no rebuild is needed. With no
		// listener, the panel is always refilled.
		if (listener == null || !listener.onClassDeleted(name)) {
			fill();
		}
	}

	private void edit(final String name) {
		final EditText input = new EditText(getContext());
		input.setSingleLine(true);
		input.setText(name);
		// The dialog uses the current activity as its context. Its title shows the old name, and
		// the input starts with that name.
		new AlertDialog.Builder(APP.getCurrentActivity()).setTitle(name).setView(input)
				.setPositiveButton(R.string.shelf_class_rename, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						renameClass(name, input.getText().toString().trim());
					}
				}).setNegativeButton(R.string.shelf_class_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button deletes at once, with no second confirmation.
						deleteClass(name);
					}
				}).show();
	}
}
